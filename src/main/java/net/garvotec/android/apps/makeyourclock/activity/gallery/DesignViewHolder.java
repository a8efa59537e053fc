/*
 * Holds the lookups of one gallery row's views, so that a recycled row needs no new findViewById
 * calls; the fields are package-private and set and read directly by code in this package.
 */
package net.garvotec.android.apps.makeyourclock.activity.gallery;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.utils.LoadingAnimation;

/**
 * The views of one gallery row (web_gallery_design_layout).
 */
public class DesignViewHolder {
    TextView title, subtitle, author, stats, loadMoreText, loadingText, errorText, noDataText;
    ImageView image, loadMoreIcon, loadingIcon, errorIcon, noDataIcon;
    FrameLayout loadMore, imageLayout, loading, error, noData;
    LoadingAnimation animation;
    View root;
}
