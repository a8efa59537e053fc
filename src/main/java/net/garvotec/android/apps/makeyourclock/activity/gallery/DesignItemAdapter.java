/*
 * Binds DesignInfo items to gallery rows that share one layout. Each row has five sections:
 * content, load-more, loading, error and no-data. setSectionVisibility shows the set that matches
 * the item. inflateView attaches a view holder so that recycled rows skip view lookups. A real
 * design fills in its texts and draws the cached preview centred on a border bitmap from
 * BackgroundBorderCache. Until the preview file exists, a placeholder image is shown.
 */
package net.garvotec.android.apps.makeyourclock.activity.gallery;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.utils.LoadingAnimation;
import net.garvotec.android.makeyourclock.R;

public class DesignItemAdapter extends ArrayAdapter<DesignInfo> {
    private final Activity activity;
    private final DesignBitmapCache cache;
    /**
     * Text shown in error rows; nothing in this class changes it.
     */
    private String errorMessage = "Unknown Error";

    public DesignItemAdapter(final Activity activity, final DesignBitmapCache cache) {
        super(activity, R.layout.web_gallery_design_layout);
        this.activity = activity;
        this.cache = cache;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Recycled rows already carry a holder from inflateView; new rows get one here.
        if (v == null) {
            v = inflateView(activity);
        }
        final DesignViewHolder holder = (DesignViewHolder) v.getTag();
        final DesignInfo designInfo = getItem(position);
        // Markers have no text or image, so only their own section is shown and the animation is
        // stopped.
        if (designInfo.isNoData()) {
            holder.animation.reset();
            setSectionVisibility(holder, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
        } else if (designInfo.isError()) {
            holder.animation.reset();
            setSectionVisibility(holder, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
            holder.errorText.setText(errorMessage);
        } else {
            setSectionVisibility(holder, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
            holder.animation.reset();

            // Rows are numbered from 1: position 0 shows as "1. " followed by the name.
            holder.title.setText((position + 1) + ". " + designInfo.getName());
            holder.subtitle.setText(designInfo.getDescription());

            final Resources resources = activity.getResources();
            holder.author.setText(resources.getString(R.string.designs_list_row_author, designInfo.getAuthor()));

            StringBuilder sb = new StringBuilder();
            sb.append(resources.getString(R.string.designs_list_row_downloads, designInfo.getDownloads()));
            sb.append("\n");
            sb.append(resources.getString(R.string.designs_list_row_plusones, designInfo.getLikes()));
            holder.stats.setText(sb.toString());

            // Null until prefetch has stored the preview file, or when the file cannot be decoded.
            Bitmap bitmap = cache.loadBitmap(designInfo.getId());

            if (bitmap == null) {
                holder.image.setImageResource(R.drawable.web_gallery_preview_not_loaded_yet);
            } else {
                Bitmap backgroundBitmap = BackgroundBorderCache.getBorderBitmap(activity, bitmap.getWidth(), bitmap.getHeight());
                // The border bitmap is shared by every row with the same preview size, so drawing
                // happens on a mutable copy.
                Bitmap finalBitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
                final Canvas canvas = new Canvas(finalBitmap);
                // With a 200x100 preview and a 260x156 frame at density 2, left is 30 and top is
                // 28; the preview is then drawn 1dp, here 2 pixels, above centre.
                final int left = (finalBitmap.getWidth() - bitmap.getWidth()) / 2;
                final int top = (finalBitmap.getHeight() - bitmap.getHeight()) / 2;
                canvas.drawBitmap(bitmap, left, -1f * activity.getResources().getDisplayMetrics().density + top, null);
                holder.image.setImageBitmap(finalBitmap);
            }
        }
        return v;
    }

    /**
     * Each argument is a View visibility constant for one section; the loading value also drives
     * the animation.
     */
    public static void setSectionVisibility(final DesignViewHolder holder, final int contentVisibility,
                                            final int loadMoreVisibility, final int loadingVisibility, final int errorVisibility,
                                            final int noDataVisibility) {
        holder.title.setVisibility(contentVisibility);
        holder.subtitle.setVisibility(contentVisibility);
        holder.stats.setVisibility(contentVisibility);
        holder.image.setVisibility(contentVisibility);
        holder.author.setVisibility(contentVisibility);
        holder.imageLayout.setVisibility(contentVisibility);

        holder.loadMore.setVisibility(loadMoreVisibility);
        holder.loadMoreText.setVisibility(loadMoreVisibility);
        holder.loadMoreIcon.setVisibility(loadMoreVisibility);

        holder.loading.setVisibility(loadingVisibility);
        holder.loadingText.setVisibility(loadingVisibility);
        holder.loadingIcon.setVisibility(loadingVisibility);
        // Making the loading section visible starts the spinner, and any other value resets it so
        // hidden rows do not keep animating.
        if (loadingVisibility == View.VISIBLE) {
            holder.loadingIcon.setAnimation(holder.animation);
            holder.animation.start();
        } else {
            holder.animation.reset();
        }

        holder.error.setVisibility(errorVisibility);
        holder.errorText.setVisibility(errorVisibility);
        holder.errorIcon.setVisibility(errorVisibility);

        holder.noData.setVisibility(noDataVisibility);
        holder.noDataText.setVisibility(noDataVisibility);
        holder.noDataIcon.setVisibility(noDataVisibility);
    }

    public static View inflateView(final Activity activity) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        View v = activity.getLayoutInflater().inflate(R.layout.web_gallery_design_layout, null);
        v.setTag(createViewHolder(v));
        return v;
    }

    /**
     * Each holder gets its own LoadingAnimation, so rows animate independently.
     */
    static DesignViewHolder createViewHolder(final View v) {
        DesignViewHolder holder = new DesignViewHolder();
        holder.title = (TextView) v.findViewById(R.id.text1);
        holder.subtitle = (TextView) v.findViewById(R.id.text2);
        holder.author = (TextView) v.findViewById(R.id.text3);
        holder.stats = (TextView) v.findViewById(R.id.text4);
        holder.image = (ImageView) v.findViewById(R.id.img);

        holder.loadMore = (FrameLayout) v.findViewById(R.id.loadMore);
        holder.loadMoreText = (TextView) v.findViewById(R.id.loadMoreTv);
        holder.loadMoreIcon = (ImageView) v.findViewById(R.id.loadMoreIv);

        holder.imageLayout = (FrameLayout) v.findViewById(R.id.imgLayout);
        holder.animation = new LoadingAnimation();

        holder.loading = (FrameLayout) v.findViewById(R.id.loading);
        holder.loadingText = (TextView) v.findViewById(R.id.loadingTv);
        holder.loadingIcon = (ImageView) v.findViewById(R.id.loadingIv);

        holder.error = (FrameLayout) v.findViewById(R.id.error);
        holder.errorText = (TextView) v.findViewById(R.id.errorTv);
        holder.errorIcon = (ImageView) v.findViewById(R.id.errorIv);

        holder.noData = (FrameLayout) v.findViewById(R.id.noData);
        holder.noDataText = (TextView) v.findViewById(R.id.noDataTv);
        holder.noDataIcon = (ImageView) v.findViewById(R.id.noDataIv);

        holder.root = v;
        return holder;
    }
}
