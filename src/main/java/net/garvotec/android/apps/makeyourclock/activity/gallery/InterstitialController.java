/*
 * A process-wide singleton that decides whether an interstitial ad may show. Ads must be enabled
 * with setAdsEnabled, and onAdOpened records when the last one opened. canShowAd allows the next
 * one only MIN_INTERVAL after that.
 */
package net.garvotec.android.apps.makeyourclock.activity.gallery;

import android.text.format.DateUtils;

/**
 * Caps interstitial ads: none unless a gallery screen enabled them (free edition), and at most
 * one in MIN_INTERVAL.
 */
public class InterstitialController {

    static final long MIN_INTERVAL = 3 * DateUtils.MINUTE_IN_MILLIS;

    private static final InterstitialController instance = new InterstitialController();

    private boolean adsEnabled;
    /**
     * Long.MIN_VALUE marks that no ad has opened; it is tested explicitly because now minus
     * Long.MIN_VALUE overflows to a negative number and would never reach MIN_INTERVAL.
     */
    private long lastOpened = Long.MIN_VALUE;

    public static InterstitialController getInstance() {
        return instance;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    public void onAdOpened() {
        lastOpened = System.currentTimeMillis();
    }

    public boolean canShowAd() {
        // With ads enabled and one opened at 10:00:00, an ad is refused at 10:02:59 and allowed
        // from 10:03:00 on.
        return adsEnabled && (lastOpened == Long.MIN_VALUE || System.currentTimeMillis() - lastOpened >= MIN_INTERVAL);
    }
}
