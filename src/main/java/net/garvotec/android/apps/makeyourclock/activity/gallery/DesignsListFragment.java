/*
 * Shows one size's gallery as a paging list and opens the detail screen for a tapped design. The
 * adapter is rebuilt from urlFragment, the host's path extension and cachingStrategy; urlFragment
 * and cachingStrategy are saved and restored with the instance state. A tap prepares the launch as
 * pendingAction. When an interstitial is loaded and InterstitialController allows it, the ad is
 * shown and the action runs once the ad closes; otherwise the action runs at once. The host
 * activity must supply the bitmap cache through DesignBitmapCacheProvider.
 */
package net.garvotec.android.apps.makeyourclock.activity.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import net.garvotec.android.apps.makeyourclock.activity.ItemDetailActivity;
import net.garvotec.android.makeyourclock.R;

public class DesignsListFragment extends ListFragment {

    private String urlFragment;
    private DesignFetcher.CachingStrategy cachingStrategy;

    public interface FinishAfterSaveHost {
        boolean shouldFinishAfterSave();
    }

    public interface OnItemClickInstaller {
        void installOnItemClickListener(AdapterView.OnItemClickListener listener);
    }

    private AdapterView.OnItemClickListener itemClickListener;
    private InterstitialAd interstitialAd;
    private Runnable pendingAction;

    /**
     * The system recreates fragments through this empty constructor, so after recreation
     * urlFragment and cachingStrategy come only from the saved state.
     */
    public DesignsListFragment() {
    }

    public DesignsListFragment(final String urlFragment, final DesignFetcher.CachingStrategy cachingStrategy) {
        this();
        this.urlFragment = urlFragment;
        this.cachingStrategy = cachingStrategy;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored state without a strategy falls back to checking on every load with HEAD. A
        // null strategy passed to the constructor instead becomes once per day in the adapter.
        if (savedInstanceState != null) {
            this.urlFragment = savedInstanceState.getString("DesignsListFragment:Content:urlFragment");
            final String cachingStrategyString = savedInstanceState.getString("DesignsListFragment:Content:CachingStrategy");
            if (cachingStrategyString == null) {
                cachingStrategy = DesignFetcher.CachingStrategy.CHECK_ALWAYS_USE_HEAD;
            } else {
                cachingStrategy = DesignFetcher.CachingStrategy.valueOf(cachingStrategyString);
            }
        }
        // The list is built before the ad is set up, so the gallery loads whether or not an ad
        // ever arrives.
        reloadList();

        interstitialAd = new InterstitialAd(getActivity());

        interstitialAd.setAdUnitId(getString(R.string.GALLERY_INTERSTITIAL_AD_UNIT_ID));

        loadInterstitialAd();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                InterstitialController.getInstance().onAdOpened();
            }

            @Override
            public void onAdClosed() {
                // Runs the launch that waited for the ad and clears it so it cannot run twice. It
                // then requests the next ad, because a shown interstitial cannot be shown again.
                if (pendingAction != null) {
                    pendingAction.run();
                    pendingAction = null;
                }
                loadInterstitialAd();
            }
        });
    }

    private void loadInterstitialAd() {
        // Both listed devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("07CB6B44B6601A7BBCECA0B330172683").addTestDevice("35C0BA47FE580E54BC24A8D45C920C5E").build();
        interstitialAd.loadAd(adRequest);
    }

    private void populateList() {
        setListAdapter(createAdapter());
    }

    protected AbstractDesignInfoLoadingListAdapter createAdapter() {
        final BySizeDesignInfoLoadingListAdapter adapter = new BySizeDesignInfoLoadingListAdapter(getActivity(), getBitmapCache(), getUrlFragment(),
                getPathExtension(), cachingStrategy);
        // No list view is passed yet, so this only reaches an adapter that installs listeners
        // itself; onStart covers the list view.
        adapter.installItemClickListener(null, getItemClickListener());
        return adapter;
    }

    protected AdapterView.OnItemClickListener getItemClickListener() {
        // Built once and reused, so createAdapter and onStart install the same listener.
        if (itemClickListener == null) {
            itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        final DesignInfo item = (DesignInfo) parent.getItemAtPosition(position);
                        // Error rows, no-data rows and a null item are ignored.
                        if (item != null && item.isDesign()) {
                            final Activity activity = getActivity();
                            final Intent intent = new Intent(activity, ItemDetailActivity.class);

                            intent.putExtra("design.id", item.getId());
                            intent.putExtra("design.authorId", item.getUserId());
                            intent.putExtra("design.lastUpdatedOn", item.getLastUpdatedMillis());

                            intent.putExtra("design.name", item.getName());
                            intent.putExtra("design.description", item.getDescription());
                            intent.putExtra("design.author", item.getAuthor());

                            // The flag is sent only when the host implements FinishAfterSaveHost.
                            if (getActivity() instanceof FinishAfterSaveHost) {
                                intent.putExtra("finish.after.firstSave",
                                        ((FinishAfterSaveHost) getActivity()).shouldFinishAfterSave());
                            }

                            // The design JSON read from the file cache travels in the intent.
                            intent.putExtra("jsonContent", getBitmapCache().getDesignJson(item.getId()));

                            pendingAction = new Runnable() {
                                @Override
                                public void run() {
                                    // When the host is already a detail screen, it finishes after
                                    // launching the new one, so detail screens do not pile up; the
                                    // new one answers the first one's caller.
                                    if (activity instanceof ItemDetailActivity) {
                                        Log.d("MakeYourClock", "Parent activity is item detail activity. Finishing current one");
                                        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                                        activity.finish();
                                    } else {
                                        Log.d("MakeYourClock", "Parent activity is NOT item detail activity. Launching ItemDetailActivity...");
                                        activity.startActivityForResult(intent, 1);
                                    }
                                }
                            };

                            // If the ad is shown, pendingAction waits for onAdClosed; otherwise it
                            // runs now and is cleared.
                            if (interstitialAd.isLoaded() && InterstitialController.getInstance().canShowAd()) {
                                interstitialAd.show();
                            } else {
                                pendingAction.run();
                                pendingAction = null;
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {
                        // A position outside the adapter's items makes getItemAtPosition throw,
                        // and such taps are only logged.
                        Log.w("MakeYourClock", "Error getting item at position " + position);
                    }
                }
            };
        }
        return itemClickListener;
    }

    private String getUrlFragment() {
        return urlFragment;
    }

    private String getPathExtension() {
        // Null when the host activity is not a GalleryHost.
        return getActivity() instanceof GalleryHost ? ((GalleryHost) getActivity()).getPathExtension() : null;
    }

    protected DesignBitmapCache getBitmapCache() {
        // Throws ClassCastException if the host activity does not implement
        // DesignBitmapCacheProvider.
        return ((DesignBitmapCache.DesignBitmapCacheProvider) getActivity()).getCache();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is installed on every start, because the list view exists only after the
        // fragment's view has been created.
        final AdapterView.OnItemClickListener listener = getItemClickListener();
        final ListView listView = getListView();

        final ListAdapter adapter = getListAdapter();
        if (adapter instanceof BySizeDesignInfoLoadingListAdapter) {
            ((BySizeDesignInfoLoadingListAdapter) adapter).installItemClickListener(listView, listener);
        } else {
            listView.setOnItemClickListener(listener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("DesignsListFragment:Content:urlFragment", urlFragment);
        // Stored as the constant's text and read back with valueOf, so the saved string must be
        // the enum name.
        if (this.cachingStrategy != null) {
            outState.putString("DesignsListFragment:Content:CachingStrategy", this.cachingStrategy.toString());
        } else {
            Log.w("MakeYourClock", "Caching strategy not set!");
        }
    }

    public void reloadList() {
        populateList();
    }
}
