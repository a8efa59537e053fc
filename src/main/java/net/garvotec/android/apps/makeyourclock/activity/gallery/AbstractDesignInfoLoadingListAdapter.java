/*
 * Pages design listings into the wrapped ArrayAdapter, one remote JSON page at a time.
 * loadDesignPage fetches the URL the subclass builds from pageIndex and fills designs with
 * DesignInfo items, or with a single error or no-data marker. It then reports whether more pages
 * may follow. appendPageToAdapter copies designs into the wrapped adapter and advances pageIndex,
 * so the two calls must run in that order. Designs removed earlier in the session are dropped, and
 * the preview of each kept design is prefetched into the bitmap cache.
 */
package net.garvotec.android.apps.makeyourclock.activity.gallery;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.commons.util.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Infinite list adapter which loads design information from remote resource into an underlying adapter structure.
 */
public abstract class AbstractDesignInfoLoadingListAdapter extends ListAdapterWrapper {

    protected int pageIndex = 0;

    private final DesignFetcher.CachingStrategy cachingStrategy;
    private final Activity activity;
    private final DesignBitmapCache bitmapCache;

    /**
     * Items from the latest fetch; each loadDesignPage call replaces it and appendPageToAdapter
     * reads it.
     */
    private List<DesignInfo> designs;

    public AbstractDesignInfoLoadingListAdapter(final Activity activity, final DesignBitmapCache bitmapCache,
                                                final ListAdapter adapter, final DesignFetcher.CachingStrategy cachingStrategy) {
        super(adapter);
        this.activity = activity;
        this.bitmapCache = bitmapCache;
        this.cachingStrategy = cachingStrategy;
    }

    /**
     * Row shown while a page loads: only the loading section is visible, and making it visible
     * starts the row's loading animation.
     */
    @Override
    protected View createView(final ViewGroup parent) {
        final View v = DesignItemAdapter.inflateView(activity);
        final DesignViewHolder holder = (DesignViewHolder) v.getTag();
        DesignItemAdapter.setSectionVisibility(holder, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        return v;
    }

    protected abstract String buildUrl();

    @Override
    protected boolean loadDesignPage() {
        final String url = buildUrl();
        // The lines after this call read designs as soon as fetch returns, so fetch must have
        // called one of the three callbacks by then.
        DesignFetcher.fetch(activity, url, cachingStrategy, new DesignInfoLoadingCallback() {
            @Override
            public void onError() {
                // A failed fetch yields a one-item page holding the error marker, which also ends
                // paging because hasMore then sees a non-design first item.
                designs = new ArrayList<DesignInfo>(1);
                designs.add(DesignInfo.errorItem());
            }

            @Override
            public void onNoData() {
                designs = new ArrayList<DesignInfo>();
            }

            @Override
            public void onContentReceived(final String content) throws JSONException {
                final JSONArray array = new JSONArray(content);
                designs = new ArrayList<DesignInfo>(array.length());

                MakeYourClockApp app = (MakeYourClockApp) activity.getApplication();
                Set<Long> deletedIds = app.getRemovedDesignIds();

                for (int i = 0; i < array.length(); i++) {
                    final JSONObject object = array.getJSONObject(i);
                    final long id = object.getLong("id");

                    // Designs removed from the web gallery in this session are left out, so they
                    // never show in the list.
                    if (deletedIds.contains(id)) {
                        Log.i("MakeYourClock", "AbstractDesignInfoLoadingListAdapter: " +
                                "Design with id " + id + " skipped as it is marked as deleted.");
                    } else {
                        designs.add(DesignInfo.fromJson(object));
                        // Starts rendering this design's preview into the file cache so its row
                        // can show it later; prefetch skips ids whose file already holds data.
                        bitmapCache.prefetch(id);
                    }
                }
            }
        });
        // An empty page on an empty list becomes a single no-data marker so the list can show that
        // there is nothing; an empty page after earlier pages just ends paging.
        if (designs.size() == 0 && getAdapter().getCount() == 0) {
            designs.add(DesignInfo.noDataItem());
        }

        // More pages are expected only while fewer than 1000 items are listed and the page starts
        // with a real design; an error page, a no-data page or an empty page all give false.
        final boolean hasMore = getAdapter().getCount() < 1000 && designs != null && designs.size() > 0
                && designs.get(0).isDesign();

        return hasMore;
    }

    @Override
    protected void appendPageToAdapter() {
        // The wrapped adapter must be an ArrayAdapter of DesignInfo, as createDesignAdapter
        // supplies; nothing is added once 1000 items are listed.
        if (getAdapter().getCount() < 1000 && designs != null) {
            final ArrayAdapter<DesignInfo> adapter = (ArrayAdapter<DesignInfo>) getAdapter();
            for (final DesignInfo item : designs) {
                adapter.add(item);
            }
            // Advancing only after a page is added makes the next buildUrl ask for the following
            // page; pageIndex starts at 0.
            pageIndex++;
        }
    }

    /**
     * Picks the grid adapter on extra-large screens and the one-row-per-design adapter otherwise.
     */
    static ArrayAdapter<DesignInfo> createDesignAdapter(final Activity activity, final DesignBitmapCache cache) {
        return ScreenUtils.isXLargeScreen(activity.getResources()) ?
                new DesignInfoGridAdapter(activity, cache) :
                new DesignItemAdapter(activity, cache);
    }
}
