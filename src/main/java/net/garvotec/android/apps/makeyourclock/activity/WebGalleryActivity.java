/*
 * Builds a tabbed pager of gallery lists: one tab per widget size label, each a
 * DesignsListFragment. The activity doubles as the fragments' host. It gives them one shared
 * DesignBitmapCache, the user-id path segment when only the user's own designs are listed, and the
 * finish-after-save flag from its intent. When a detail screen started with request code 1 returns
 * a loaded design, the result is passed on and the gallery closes. Ads are enabled or disabled on
 * the InterstitialController singleton each time the screen is created.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.viewpagerindicator.TabPageIndicator;

import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignBitmapCache;
import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignBitmapRenderer;
import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignFetcher;
import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignsListFragment;
import net.garvotec.android.apps.makeyourclock.activity.gallery.GalleryHost;
import net.garvotec.android.apps.makeyourclock.activity.gallery.InterstitialController;
import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.utils.AnalyticsTracker;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.DeviceInfo;
import net.garvotec.android.apps.makeyourclock.utils.ThemeHelper;
import net.garvotec.android.makeyourclock.R;

/**
 * The web gallery: a tab of shared designs for the size given in "widgetSize" (a label such as
 * 4x2), or one per size without it; with "my.designs.only", only the user's own designs. A design
 * saved from a detail screen started with "finish.after.firstSave" comes back to the caller as
 * "just.loaded".
 */
public class WebGalleryActivity extends AppCompatActivity implements DesignBitmapCache.DesignBitmapCacheProvider,
        GalleryHost, DesignsListFragment.FinishAfterSaveHost {

    /**
     * Created once in onCreate and shared by every tab through getCache.
     */
    private DesignBitmapCache cache;
    /**
     * The tab labels, in tab order; the pager's count and titles read this array.
     */
    private String[] sizes;
    private boolean myDesignsOnly;

    /**
     * Ads are shown in the free edition only.
     */
    public static boolean shouldShowAds(Context context) {
        // The result is pushed to the ad controller in onCreate and may be used by other screens
        // through this static method.
        return !DeviceInfo.isProVersion(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.web_gallery_activity);
        // One cache and renderer per activity, so all tabs reuse the same rendered previews.
        cache = new DesignBitmapCache(this, new DesignBitmapRenderer(this));
        // The setting is stored in a process-wide singleton, so it stays in force after this
        // screen closes until the next call.
        InterstitialController.getInstance().setAdsEnabled(shouldShowAds(this));
        myDesignsOnly = getIntent().getBooleanExtra("my.designs.only", false);
        setTitle(myDesignsOnly ? R.string.web_gallery_my_designs_title : R.string.web_gallery_title);

        // With the extra "4x2", a single tab titled 4x2 is shown; without it there is one tab per
        // WidgetSize value, in enum order, titled by its label.
        final String widgetSize = getIntent().getStringExtra("widgetSize");
        if (widgetSize != null) {
            sizes = new String[]{widgetSize};
        } else {
            sizes = new String[WidgetSize.values().length];
            for (int i = 0; i < sizes.length; i++) {
                sizes[i] = WidgetSize.values()[i].getLabel();
            }
        }
        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter calls getItem only when no fragment for that position exists yet,
        // so each tab's fragment is created once and then kept.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The user's own designs are checked against the server on every load, so their
                // own changes show at once; shared designs reuse a cached copy for up to a day.
                return new DesignsListFragment(sizes[position], myDesignsOnly
                        ? DesignFetcher.CachingStrategy.CHECK_ALWAYS_USE_HEAD
                        : DesignFetcher.CachingStrategy.CHECK_ONCE_PER_DAY_USE_HEAD);
            }

            @Override
            public int getCount() {
                return sizes.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return sizes[position];
            }
        });
        ((TabPageIndicator) findViewById(R.id.indicator)).setViewPager(pager);
    }

    @Override
    public DesignBitmapCache getCache() {
        return cache;
    }

    /**
     * The user's id (by-size/&lt;size&gt;/&lt;userId&gt;/) with "my.designs.only", else none.
     */
    @Override
    public String getPathExtension() {
        // For example, a stored user id of 42 gives "42", and lists then load by-size/<size>/42/;
        // the empty string adds no segment.
        return myDesignsOnly ? String.valueOf(new AppPreferences(this).getUserId()) : "";
    }

    @Override
    public boolean shouldFinishAfterSave() {
        // Read from the intent on every call, so it reflects how this screen was started.
        return getIntent().getBooleanExtra("finish.after.firstSave", false);
    }

    /**
     * A design saved from a detail screen (request 1) goes back to the caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, or one without "just.loaded", leaves the gallery open.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.hasExtra("just.loaded")) {
            // Only the "just.loaded" value is copied into a new intent for this screen's caller.
            setResult(RESULT_OK, new Intent().putExtra("just.loaded", data.getStringExtra("just.loaded")));
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackStart(this, "Web Gallery Activity");
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.trackStop(this);
    }
}
