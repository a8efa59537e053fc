/*
 * Loads design pages for one size, optionally narrowed by a path extension, and builds each page
 * URL from size, extension and pageIndex. It also routes item clicks either to the wrapped adapter
 * or to the list view.
 */
package net.garvotec.android.apps.makeyourclock.activity.gallery;

import android.app.Activity;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.ListView;

public class BySizeDesignInfoLoadingListAdapter extends AbstractDesignInfoLoadingListAdapter {

    private final String size;
    private String pathExtension;

    public BySizeDesignInfoLoadingListAdapter(final Activity activity, final DesignBitmapCache bitmapCache,
                                              final String size, final String pathExtension, final DesignFetcher.CachingStrategy cachingStrategy) {
        // A null caching strategy falls back to checking once per day with HEAD.
        super(activity, bitmapCache, createDesignAdapter(activity, bitmapCache),
                cachingStrategy == null ? DesignFetcher.CachingStrategy.CHECK_ONCE_PER_DAY_USE_HEAD : cachingStrategy);
        this.size = size;
        this.pathExtension = pathExtension;
    }

    @Override
    public String toString() {
        return "DesignInfoLoadingListAdapter{" +
                "idx=" + pageIndex +
                ", pathExtension='" + pathExtension + '\'' +
                ", size='" + size + '\'' +
                '}';
    }

    @Override
    protected String buildUrl() {
        // Page numbers are zero-padded to three digits, so pageIndex 7 gives index.007.json.gz; an
        // empty extension adds no extra path segment.
        return "http://designs.sample-host.example/by-size/" + size + "/" + (pathExtension.equals("") ? "" : (pathExtension + "/")) +
                "index." + String.format("%03d", pageIndex) + ".json.gz";
    }

    public void installItemClickListener(final ListView listView, final AdapterView.OnItemClickListener listener) {
        Log.d("MakeYourClock", "tryToInstallOnClickListener(" + listener + ") called...");
        // A wrapped adapter that implements OnItemClickInstaller takes the listener itself.
        // Otherwise the listener goes on the list view, and with a null list view nothing is
        // installed on this call.
        if (getAdapter() instanceof DesignsListFragment.OnItemClickInstaller) {
            ((DesignsListFragment.OnItemClickInstaller) getAdapter()).installOnItemClickListener(listener);
            Log.d("MakeYourClock", "wrapped adapter instance of OnItemClickInstaller");
        } else {
            Log.d("MakeYourClock", "list view=" + listView);
            if (listView != null) {
                Log.d("MakeYourClock", "Installing itemClickListener to listview");
                listView.setOnItemClickListener(listener);
            }
        }
    }
}
