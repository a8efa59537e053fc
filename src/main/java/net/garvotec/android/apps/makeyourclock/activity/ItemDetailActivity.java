/*
 * Shows one gallery design and lets the user save it locally or share it. The design's metadata
 * and JSON text come from the saved instance state when present, else from the launch extras, and
 * onSaveInstanceState writes the same keys back so recreation restores them. A two-tab pager hosts
 * the details fragment and a list of other designs, which read the design through the callback
 * interfaces this activity implements. Download confirms through RegistrationHelper, tags the
 * parsed JSON with a derivedFrom id, saves it, then posts a download count in the background. When
 * ads apply, a banner is rebuilt each time fragments resume, and the details fragment shows a wait
 * state until the ad loads or fails.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.TabPageIndicator;

import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.apps.makeyourclock.activity.actions.SaveDesignClickListener;
import net.garvotec.android.apps.makeyourclock.activity.actions.ShareItemClickListener;
import net.garvotec.android.apps.makeyourclock.activity.callbacks.DesignJsonProvider;
import net.garvotec.android.apps.makeyourclock.activity.callbacks.EditorUpdater;
import net.garvotec.android.apps.makeyourclock.activity.detail.DesignDetailFragment;
import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignBitmapCache;
import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignBitmapRenderer;
import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignDetailsHost;
import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignListFragment;
import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignsListFragment;
import net.garvotec.android.apps.makeyourclock.activity.utils.RegistrationHelper;
import net.garvotec.android.apps.makeyourclock.editor.listeners.TextSource;
import net.garvotec.android.apps.makeyourclock.utils.AnalyticsTracker;
import net.garvotec.android.apps.makeyourclock.utils.ApiClient;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.DesignJsonParser;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.apps.makeyourclock.utils.ThemeHelper;
import net.garvotec.android.commons.util.ScreenUtils;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the data source for its fragments: they read the design, author, bitmap cache and
 * finish-after-save flag through these interfaces.
 */
public class ItemDetailActivity extends AppCompatActivity implements DesignDetailFragment.DesignDetails,
        DesignBitmapCache.DesignBitmapCacheProvider, DesignDetailsHost.DesignDetailsListener, DesignsListFragment.FinishAfterSaveHost {

    private DesignBitmapCache cache;
    private DesignPagerAdapter pagerAdapter;
    private ViewPager pager;

    /**
     * Pairs a fragment class with its tab title; the pager instantiates the class by reflection,
     * so it needs an accessible no-argument constructor.
     */
    private static class TabInfo {
        private final Class<? extends Fragment> fragmentClass;
        private final int titleResId;

        public TabInfo(Class<? extends Fragment> fragmentClass, int titleResId) {
            this.fragmentClass = fragmentClass;
            this.titleResId = titleResId;
        }
    }

    /**
     * Array order is page order: page 0 is the details tab, page 1 the other-designs tab.
     */
    private static TabInfo[] tabs = new TabInfo[] {
            new TabInfo(DesignDetailFragment.class, R.string.item_detail_tab_item_details),
            new TabInfo(DesignListFragment.class, R.string.item_detail_tab_item_other_designs)
    };

    private long designId;
    private String designName;
    private String designDescription;
    private String designAuthor;
    private long authorId;
    private long derivedFromId;
    private long lastUpdatedOn;
    private JSONObject designJson;
    /**
     * Set from "finish.after.firstSave"; when true, the first completed download ends the screen
     * with a result.
     */
    private boolean finishAfterSave;
    /**
     * The unparsed text, not designJson, is what goes into the instance state.
     */
    private String jsonContent;
    private AdView adView;
    private DesignDetailFragment detailsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.item_detail_activity);
        cache = new DesignBitmapCache(this, new DesignBitmapRenderer(this));
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The display density is passed to the parser along with the JSON.
        final float scale = getResources().getDisplayMetrics().density;
        final Bundle bundle = getIntent().getExtras();
        // readStateBundle fills the metadata fields as a side effect and returns the JSON text, so
        // restored state wins over the original extras.
        jsonContent = savedInstanceState != null ? readStateBundle(savedInstanceState) : readStateBundle(bundle);
        try {
            // A parse failure is only logged; designJson then stays null and derivedFromId stays
            // 0.
            designJson = DesignJsonParser.parse(new JSONObject(jsonContent), scale);
            // A missing "derivedFrom" gives 0, which getGalleryId then reports.
            derivedFromId = designJson.optLong("derivedFrom", 0L);
            Log.d("MakeYourClock", "This design was derived from " + derivedFromId);

        } catch (Exception e) {
            Log.w("MakeYourClock", "Error parsing Image Data", e);
        }

        setTitle(designName);

        pager = (ViewPager) findViewById(R.id.pager);
        final TabPageIndicator pageIndicator = (TabPageIndicator) findViewById(R.id.indicator);

        pagerAdapter = new DesignPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(pager);
        // The change listener goes on the indicator, which the line above binds to the pager;
        // every page selection requests a fresh ad for the current AdView.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // if ads are displayed, then reload
                reloadAd();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private String readStateBundle(Bundle bundle) {
        // Absent longs read as 0 and absent strings as null; an id of 0 skips the derivedFrom tag
        // and the download count in downloadDesign.
        designId = bundle.getLong("design.id");
        designName = bundle.getString("design.name");
        designDescription = bundle.getString("design.description");
        designAuthor = bundle.getString("design.author");
        authorId = bundle.getLong("design.authorId");
        lastUpdatedOn = bundle.getLong("design.lastUpdatedOn");
        finishAfterSave = bundle.getBoolean("finish.after.firstSave", false);
        return bundle.getString("jsonContent");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("design.id", designId);
        outState.putString("design.name", designName);
        outState.putString("design.description", designDescription);
        outState.putString("design.author", designAuthor);
        outState.putLong("design.authorId", authorId);
        outState.putLong("design.lastUpdatedOn", lastUpdatedOn);
        outState.putBoolean("finish.after.firstSave", finishAfterSave);
        // Any derivedFrom added to designJson by a download is not part of this saved state, since
        // only the original text is stored.
        outState.putString("jsonContent", jsonContent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.item_detail_activity_context_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Each branch checks item for null; the home button simply finishes the screen.
            if (item != null && item.getItemId() == android.R.id.home) {
                finish();
                return true;
            } else if (item != null && item.getItemId() == R.id.downloadItem) {
                downloadDesign();
                return true;
            } else if (item != null && item.getItemId() == R.id.shareDesign) {
                shareDesign();
                return true;
            }
        } catch (NullPointerException npe) {
            // A NullPointerException from the actions is logged and falls through to the default
            // handling.
            Log.w("MakeYourClock", "NullPointerException occurred although not expected.");
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareDesign() {
        // The listener is called directly with a null view and gets the id and title through the
        // anonymous ShareableItem.
        new ShareItemClickListener(this, new ShareItemClickListener.ShareableItem() {
            @Override
            public long getId() {
                return designId;
            }

            @Override
            public String getTitle() {
                return designName;
            }
        }).onClick(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackStart(this, "Item Detail Activity");
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.trackStop(this);
    }

    private void downloadDesign() {
        // The save runs only from this callback, after RegistrationHelper has confirmed the
        // download; showCredits decides whether the remaining-credits toast appears.
        RegistrationHelper.confirmDownload(this, designId, designName, new RegistrationHelper.RegistrationCallback() {
            @Override
            public void onResult(final boolean showCredits, final String remainingCredits) {
                try {
                    // Only a positive id is recorded, e.g. id 42 puts "derivedFrom": 42 into the
                    // JSON that is saved.
                    if (designId > 0L) {
                        designJson.put("derivedFrom", designId);
                    }
                } catch (JSONException e) {
                    Log.w("MakeYourClock", "Error setting derivedFrom Id.", e);
                }
                // Wires the save listener to this design's JSON and name; onDesignSaved runs once
                // the save is done.
                final SaveDesignClickListener saveDesignClickListener = new SaveDesignClickListener(ItemDetailActivity.this, EditorActivity.createConfigStore(ItemDetailActivity.this), new DesignJsonProvider() {

                    @Override
                    public JSONObject getDesignJson() {
                        return designJson;
                    }
                }, new TextSource() {

                    @Override
                    public String getText() {
                        return designName;
                    }
                }, new EditorUpdater() {
                    @Override
                    public void onDesignSaved(final ElementStore.DesignStore designStore, final String name, final JSONObject json) {
                        // The download count, finish-after-save and credits toast all sit in this
                        // branch, so a design with id 0 is saved without any of them.
                        if (designId > 0L) {
                            final ProgressDialog progressDialog = DialogHelper.showProgressDialog(ItemDetailActivity.this);

                            // The network post runs off the main thread; onPostExecute then runs
                            // on the main thread to close the dialog and finish.
                            new AsyncTask<Object, Object, Object>() {

                                @Override
                                protected Object doInBackground(Object... params) {
                                    final String baseUrl = "http://api.widgetgallery.example";
                                    // E.g. id 42 posts an empty JSON object to the path
                                    // "/rest/designs/42/downloads" under the base URL.
                                    final String url = baseUrl + "/rest/designs/" + designId + "/downloads";
                                    try {
                                        ApiClient.postJson(url, new JSONObject(), null, null);
                                    } catch (Exception e) {
                                        // A failed post is only logged; onPostExecute still runs
                                        // and the saved design is kept.
                                        Log.e("MakeYourClock", "Error occurred while updating number of downloads", e);
                                    }

                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    super.onPostExecute(o);
                                    try {
                                        // dismiss throws IllegalArgumentException when the
                                        // dialog's window is no longer attached, such as after the
                                        // activity has gone.
                                        progressDialog.dismiss();
                                    } catch (IllegalArgumentException e) {
                                        Log.w("MakeYourClock", "Error dismissing dialog", e);
                                    }
                                    // When started with "finish.after.firstSave", the activity
                                    // returns the saved name as "just.loaded" with RESULT_OK and
                                    // closes.
                                    if (finishAfterSave) {
                                        final Intent intent = new Intent();
                                        intent.putExtra("just.loaded", name);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                    // The toast reads the credit count from AppPreferences, not
                                    // the remainingCredits string handed to the callback.
                                    if (showCredits) {
                                        final String txt = getResources().getString(R.string.item_detail_activity_downloaded_remaining_credits,
                                                new AppPreferences(ItemDetailActivity.this).getRemainingCredits());
                                        Toast.makeText(ItemDetailActivity.this, txt, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }.execute();

                        }

                    }
                });
                // Invoked with a null view to start the save straight away.
                saveDesignClickListener.onClick(null);
            }
        });
    }

    @Override
    public long getAuthorId() {
        return authorId;
    }

    @Override
    public DesignBitmapCache getCache() {
        return cache;
    }

    @Override
    public CharSequence getDescription() {
        return designDescription;
    }

    @Override
    public CharSequence getAuthor() {
        return designAuthor;
    }

    @Override
    public long getId() {
        return designId;
    }

    /**
     * Reports the derivedFrom id read when the JSON was parsed, 0 when absent or on a parse error.
     */
    @Override
    public long getGalleryId() {
        return derivedFromId;
    }

    @Override
    public JSONObject getDesignJson() {
        return designJson;
    }

    @Override
    public String getSharedAs() {
        return designName;
    }

    @Override
    public long getLastUpdated() {
        return lastUpdatedOn;
    }

    /**
     * A design opened from the "other designs" tab keeps this screen's finish-after-save.
     */
    @Override
    public boolean shouldFinishAfterSave() {
        return finishAfterSave;
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem is called
     * only when a page's fragment does not yet exist.
     */
    private class DesignPagerAdapter extends FragmentPagerAdapter {

        public DesignPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            final Class<? extends Fragment> fragmentClass = tabs[position].fragmentClass;
            Fragment fragment = null;
            try {
                // A class that cannot be instantiated yields a null fragment after logging.
                fragment = fragmentClass.newInstance();
            } catch (Exception e) {
                Log.w("MakeYourClock", "Error instantiating class " + fragmentClass, e);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitle(position);
        }

        public String getTabTitle(int page) {
            // Titles are upper-cased using the default locale.
            return getResources().getString(tabs[page].titleResId).toUpperCase();
        }
    }

    /**
     * Runs for fragments the pager creates and for ones the FragmentManager restores, so the
     * details fragment is captured and ads are set up for it either way.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof DesignDetailFragment) {
            DesignDetailFragment designDetailFragment = (DesignDetailFragment) fragment;
            detailsFragment = designDetailFragment;
            setupAds(designDetailFragment);
        }
    }

    @Override
    protected void onResumeFragments() {
        // Rebuilds the ad on each resume once the details fragment is known; setupAds replaces any
        // existing AdView.
        super.onResumeFragments();
        if (detailsFragment != null) {
            setupAds(detailsFragment);
        }
    }

    private void setupAds(final DesignDetailFragment designDetailFragment) {
        Log.d("MakeYourClock", "Setup Ads called");
        // Without ads the details content is shown at once; if ads apply but the adsFrame layout
        // is missing, nothing changes.
        if (WebGalleryActivity.shouldShowAds(this)) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.adsFrame);
            Log.d("MakeYourClock", "Linear layout =" + layout);
            if (layout != null) {
                final boolean inTabletLayout = ScreenUtils.isXLargeScreen(getResources());
                final String adUnitId = getResources().getString(R.string.GALLERY_AD_UNIT_ID);
                Log.d("MakeYourClock", "Tablet size: " + inTabletLayout + ", adUnitId=" + adUnitId);
                // The previous AdView is destroyed and taken out before it is replaced, because
                // each call creates a fresh one.
                if (adView != null) {
                    adView.destroy();
                    layout.removeView(adView);
                }
                adView = new AdView(ItemDetailActivity.this);
                adView.setAdUnitId(adUnitId);
                // SMART_BANNER sizes the banner to the screen width, and the
                // match-parent/wrap-content params let the frame take the banner's height.
                adView.setAdSize(AdSize.SMART_BANNER);

                final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                adView.setLayoutParams(adViewLayoutParams);

                // Add the AdView to the view hierarchy.
                layout.addView(adView);
                Log.d("MakeYourClock", "View added...");

                // show the wait indicator until the ad loads or fails
                hideFragmentContent(designDetailFragment);
                // Either callback, load or failure, switches the details fragment back to its
                // images.
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d("MakeYourClock", "onAdFailedToLoad called: " + errorCode);
                        super.onAdFailedToLoad(errorCode);
                        showFragmentContent(designDetailFragment);
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.d("MakeYourClock", "onAdLoaded called");
                        super.onAdLoaded();
                        showFragmentContent(designDetailFragment);
                    }
                });
                // The listener is attached before loading starts, so the callback for this request
                // reaches it.
                reloadAd();
            }
        } else {
            showFragmentContent(designDetailFragment);
        }
    }

    /**
     * Does nothing until setupAds has created an AdView; called after setup and on every page
     * selection.
     */
    private void reloadAd() {
        Log.d("MakeYourClock", "reload ad called, mAdView=" + adView);
        if (adView != null) {
            // The emulator is registered as a test device, so it receives test ads.
            final AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            // Start loading the ad in the background.
            adView.loadAd(adRequest);
            Log.d("MakeYourClock", "Ad request sent....");
        }
    }

    private void showFragmentContent(DesignDetailFragment designDetailFragment) {
        designDetailFragment.showImages();
    }

    private void hideFragmentContent(DesignDetailFragment designDetailFragment) {
        designDetailFragment.showPleaseWait();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the AdView after super, matching onPause, which pauses it before super.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The AdView is destroyed and cleared before super.onDestroy; any Throwable here is logged
        // and swallowed.
        try {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            super.onDestroy();
        } catch (Throwable t) {
            Log.e("MakeYourClock", "Error processing onDestroy()");
        }
    }
}
