/*
 * Lists the other published designs of the shown design's author, for the shown design's widget
 * size. It reads the author id and design JSON from the host activity, which must implement
 * DesignDetailsHost.DesignDetailsListener. From those it builds a by-size adapter with the author
 * id as the path segment and the parent fragment's click listener.
 */
package net.garvotec.android.apps.makeyourclock.activity.gallery;

import net.garvotec.android.apps.makeyourclock.config.WidgetSize;

import org.json.JSONObject;

/**
 * The detail screen's "other designs" tab: the other published designs of the same author and
 * size.
 */
public class DesignListFragment extends DesignsListFragment {

    @Override
    protected AbstractDesignInfoLoadingListAdapter createAdapter() {
        final DesignDetailsHost.DesignDetailsListener host = (DesignDetailsHost.DesignDetailsListener) getActivity();
        final JSONObject designJson = host.getDesignJson();
        // a design whose content could not be read lists the default size
        final String size = WidgetSize.valueOf(designJson == null ? WidgetSize.SIZE_4X2.name()
                : designJson.optString("widgetSize", WidgetSize.SIZE_4X2.name())).getLabel();
        // The author id goes in as the path segment after the size; the cached list is checked
        // against the server at most once a day.
        final BySizeDesignInfoLoadingListAdapter adapter = new BySizeDesignInfoLoadingListAdapter(getActivity(), getBitmapCache(),
                size, String.valueOf(host.getAuthorId()), DesignFetcher.CachingStrategy.CHECK_ONCE_PER_DAY_USE_HEAD);
        // Rows open through the same listener the parent fragment gives its own lists.
        adapter.installItemClickListener(null, getItemClickListener());
        return adapter;
    }
}
