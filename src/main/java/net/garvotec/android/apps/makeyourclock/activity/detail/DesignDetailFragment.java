/*
 * Fills the detail layout from the host activity, which must implement DesignDetails and
 * DesignBitmapCache.DesignBitmapCacheProvider. The preview comes from the shared bitmap cache by
 * design id, or else is rendered from the design JSON. Whether the image or the wait view shows is
 * kept in showImages. showImages() and showPleaseWait() may be called before or after the view
 * exists, because applyState also runs at the end of onCreateView.
 */
package net.garvotec.android.apps.makeyourclock.activity.detail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignBitmapCache;
import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignBitmapRenderer;
import net.garvotec.android.encoding.Base62;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONObject;

/**
 * The detail screen's first tab: the design's preview, name, description, author, last update and
 * the design it was derived from. The preview waits (showPleaseWait) until showImages.
 */
public class DesignDetailFragment extends Fragment {

    /**
     * May be set before onCreateView; the view picks it up when created, and it starts false, so
     * the wait view shows first.
     */
    private boolean showImages;
    /**
     * Null until onCreateView; applyState does nothing while it is null.
     */
    private View view;

    /**
     * The design shown; the host activity provides it.
     */
    public interface DesignDetails {
        long getId();

        String getSharedAs();

        CharSequence getDescription();

        CharSequence getAuthor();

        long getAuthorId();

        long getLastUpdated();

        /**
         * The gallery design this one was derived from, 0 for none.
         */
        long getGalleryId();

        JSONObject getDesignJson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.design_detail_fragment, container, false);
        // Casting fails with a ClassCastException if the host activity does not implement
        // DesignDetails.
        final DesignDetails details = (DesignDetails) getActivity();
        ((TextView) view.findViewById(R.id.detailName)).setText(details.getSharedAs());
        ((TextView) view.findViewById(R.id.detailDescription)).setText(details.getDescription());
        ((TextView) view.findViewById(R.id.detailAuthor)).setText(getString(R.string.designs_list_row_author, details.getAuthor()));
        final TextView updated = (TextView) view.findViewById(R.id.detailUpdated);
        // A value of 0 or less leaves the text as the layout has it.
        if (details.getLastUpdated() > 0) {
            updated.setText(getString(R.string.item_detail_last_updated,
                    DateFormat.getDateFormat(getActivity()).format(details.getLastUpdated())));
        }
        final TextView derived = (TextView) view.findViewById(R.id.detailDerivedFrom);
        // A design whose gallery id is its own id is the gallery original, so it is not listed as
        // derived from itself; the id is shown Base62 encoded.
        if (details.getGalleryId() > 0 && details.getGalleryId() != details.getId()) {
            derived.setText(getString(R.string.item_detail_derived_from, Base62.encode(details.getGalleryId())));
        }

        // The cache is tried first; rendering from the JSON is the fallback, and if both give
        // nothing the image is set to null and shows empty.
        Bitmap preview = ((DesignBitmapCache.DesignBitmapCacheProvider) getActivity()).getCache().loadBitmap(details.getId());
        if (preview == null && details.getDesignJson() != null) {
            preview = new DesignBitmapRenderer(getActivity()).render(details.getDesignJson().toString());
        }
        ((ImageView) view.findViewById(R.id.detailImage)).setImageBitmap(preview);
        // Applies a showImages or showPleaseWait call that came before the view existed.
        applyState();
        return view;
    }

    public void showImages() {
        showImages = true;
        applyState();
    }

    public void showPleaseWait() {
        showImages = false;
        applyState();
    }

    private void applyState() {
        if (view != null) {
            view.findViewById(R.id.detailImage).setVisibility(showImages ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.detailWait).setVisibility(showImages ? View.GONE : View.VISIBLE);
        }
    }
}
