/*
 * Shows a screen promoting related apps, timed by a ShowScheduler subclass that stores a single
 * next-show time. A caller runs launchIfDue, which asks the scheduler and, if a showing is due,
 * starts this activity for a result tagged with a campaign source. The caller later passes the
 * returned result to handleResult, which disables or postpones future showings according to the
 * extra set by the button the user pressed. onCreate hides the entry for the running app and links
 * every other entry to its pro app's store page. The stored time uses -1 for disabled and 0 for
 * not yet scheduled.
 */
package net.garvotec.android.commons.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import java.util.Date;

import net.garvotec.android.commons.R;
import net.garvotec.android.commons.util.MarketLauncher;

/**
 * Activity which contains a list of other applications.
 */
public class YouMayLikeAlsoActivity extends AppCompatActivity {

    /**
     * Each entry ties a view id in the content layout to a free and a pro package name; onCreate
     * dereferences findViewById for every id, so each must exist in that layout.
     */
    PromoApp[] promoApps = {
            new PromoApp(R.id.youMayLikeAppGbw, "net.garvotec.android.gaugebattwidget", "net.garvotec.android.gaugebattwidget.pro"),
            new PromoApp(R.id.youMayLikeAppMYCW, "net.garvotec.android.makeyourclock", "net.garvotec.android.makeyourclock.pro"),
            new PromoApp(R.id.youMayLikeAppDWCW, "net.garvotec.android.worldclock", "net.garvotec.android.worldclock.pro"),
            new PromoApp(R.id.youMayLikeAppBWR, "net.garvotec.android.reborn.beta", "net.garvotec.android.apps.reborn.pro")
    };

    /**
     * Returns true only when the activity was started; its result reaches the caller's
     * onActivityResult under requestCode, to be passed on to handleResult.
     */
    public static boolean launchIfDue(final Activity activity, final int requestCode, final ShowScheduler showScheduler, final String campaignSource) {
        if (showScheduler.shouldShow()) {
            final Intent intent = new Intent(activity, YouMayLikeAlsoActivity.class);
            intent.putExtra("campaignSource", campaignSource);
            activity.startActivityForResult(intent, requestCode);
            return true;
        }
        return false;
    }

    /**
     * Only RESULT_OK carries a choice, and data is read only then, which both buttons guarantee.
     * Up navigation finishes without setResult, so the caller sees RESULT_CANCELED and the
     * schedule is left unchanged.
     */
    public static void handleResult(int resultCode, Intent data, ShowScheduler showScheduler) {
        if (resultCode == RESULT_OK) {
            // Each button sets just one of the two extras, so at most one branch runs per result.
            if (data.getBooleanExtra("dontShowThisAgain", false)) {
                showScheduler.disableForever();
            }
            if (data.getBooleanExtra("remindMeLater", false)) {
                showScheduler.remindLater();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Makes the home icon deliver android.R.id.home to onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.you_may_also_like_title);
        setContentView(R.layout.you_may_also_like);

        // Null if the activity was started without this extra; concatenation then yields
        // "null_youmaylike", while a source "widget" yields "widget_youmaylike".
        final String campaignSource = getIntent().getStringExtra("campaignSource");

        // Set before the children are first laid out so they slide in when the screen appears.
        applyLayoutAnimation((ViewGroup) findViewById(R.id.youMayLikeContent), this);

        final String packageName = getPackageName();
        for (final PromoApp promoApp : promoApps) {
            final View youMayLikeAppView = findViewById(promoApp.viewId);
            // Hides the entry whose free or pro package equals this app's own package, so an app
            // never promotes itself; running the pro world clock, for example, hides the third
            // entry.
            if (!packageName.equals(promoApp.packageName) && !packageName.equals(promoApp.proPackageName)) {
                // Links open the pro package's store page even when the entry's free package is
                // already installed.
                final String proPackageName = promoApp.proPackageName;
                final View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MarketLauncher.openAppPage(YouMayLikeAlsoActivity.this, proPackageName, campaignSource + "_youmaylike");
                    }
                };
                // The image, title and promo text share one listener, so a tap on any of the three
                // opens the same page.
                youMayLikeAppView.findViewById(R.id.youMayLike_img).setOnClickListener(
                        onClickListener);
                youMayLikeAppView.findViewById(R.id.youMayLike_title).setOnClickListener(
                        onClickListener
                );
                youMayLikeAppView.findViewById(R.id.youMayLike_promoText).setOnClickListener(
                        onClickListener
                );
            } else {
                youMayLikeAppView.setVisibility(View.GONE);
            }
        }

        // Both buttons return RESULT_OK with a single flag and close the screen; handleResult maps
        // the flag to a scheduler call.
        findViewById(R.id.you_may_also_like_button_dont_show_again).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent data = new Intent();
                        data.putExtra("dontShowThisAgain", true);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
        );

        findViewById(R.id.you_may_also_like_button_remind_me_later).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent data = new Intent();
                        data.putExtra("remindMeLater", true);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Immutable record of one promoted app and the layout view that shows it.
     */
    private class PromoApp {
        private final int viewId;
        private final String packageName;
        private final String proPackageName;

        public PromoApp(int viewId, String packageName, String proPackageName) {
            this.viewId = viewId;
            this.packageName = packageName;
            this.proPackageName = proPackageName;
        }
    }

    /**
     * Applies layout animation.
     *
     * @param target target view group
     * @param context context
     */
    public void applyLayoutAnimation(ViewGroup target, final Context context) {

        // Passing true makes the set's interpolator apply to the animations it contains.
        AnimationSet set = new AnimationSet(true);

        // Each child starts one of its own heights above its place (y delta -1.0 relative to
        // itself) and slides down to its layout position, with x unchanged.
        Animation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f
        );

        animation.setDuration(800);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        set.addAnimation(animation);

        // A delay of 0.25 staggers the children by 0.25 × 800 = 200 ms each, so the third child
        // starts 400 ms after the first.
        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.25f);
        target.setLayoutAnimation(controller);
    }


    /**
     * Subclasses supply the storage for the next-show time; the stored value is -1 (disabled), 0
     * (none stored) or a time in epoch milliseconds.
     */
    public abstract static class ShowScheduler {

        final long deadline;

        /**
         * 345600000 ms is 4 × 24 × 3600 × 1000, so deadline is four days after construction.
         */
        public ShowScheduler() {
            // four days from now
            deadline = System.currentTimeMillis() + 345600000L;
        }

        /**
         * On the first check with nothing stored it schedules three days ahead (259200000 ms) and
         * returns false. After that it returns true on every call once the stored time has passed,
         * until remindLater or disableForever stores a new value.
         */
        public boolean shouldShow() {
            boolean retVal;
            long showTime = getNextShowTime();
            final String LOG_TAG = "n.h.a.c.AndroidCommons";
            if (showTime == -1) {
                Log.d(LOG_TAG, "Show next time == -1, disabled forever");
                retVal = false;
            } else if (showTime == 0) {
                // first run: schedule three days from now
                showTime = System.currentTimeMillis() + 259200000L;
                Log.d(LOG_TAG, "No time previously stored, scheduling next invocation to " + new Date(showTime));
                setNextShowTime(showTime);
                retVal = false;
            } else {
                // Strict comparison: a stored time equal to the current time is not yet due.
                retVal = showTime < System.currentTimeMillis();
                Log.d(LOG_TAG, "Comparing " + new Date(showTime) + " < " + new Date() + " == " + retVal);
            }
            return retVal;
        }

        /**
         * Stores now plus four days, replacing any earlier time, including the -1 that disables
         * showing.
         */
        public void remindLater() {
            // postpone by four days
            long showTime = System.currentTimeMillis() + 345600000L;
            Log.d("n.h.a.c.AndroidCommons", "Postponing next invocation to " + new Date(showTime));
            setNextShowTime(showTime);
        }

        public void disableForever() {
            setNextShowTime(-1);
        }

        /**
         * Implementations must return 0 when nothing has been stored, since shouldShow treats 0 as
         * the first run.
         */
        public abstract long getNextShowTime();

        public abstract void setNextShowTime(long showTime);
    }
}
