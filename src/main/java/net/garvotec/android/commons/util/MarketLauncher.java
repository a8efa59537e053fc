/*
 * Opens an app's store listing, or a publisher search, by firing a view intent at the market URI
 * scheme. When no activity handles that scheme, it falls back to the equivalent web address. App
 * pages carry a referrer parameter built from source, medium and campaign values, and the shorter
 * overload fixes medium and campaign.
 */
package net.garvotec.android.commons.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class MarketLauncher {

    public static void openAppPage(Context context, String appId, String source) {
        openAppPageWithReferrer(context, appId, source, "referral", "inappreferrer");
    }

    public static void openAppPageWithReferrer(Context context, String appId, String source,
                                               String medium, String campaign) {
        // The result begins with the app id, so it follows id= directly in both URLs, e.g. app id
        // x with source rating gives
        // x&referrer=utm_source%3Drating%26utm_medium%3Dreferral%26utm_campaign%3Dinappreferrer.
        String referrerUrl = buildReferrerUrl(appId, source, medium, campaign);
        String url = "market://details?id=" + referrerUrl;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The new-task flag lets this start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Log.i("n.h.a.c.AndroidCommons", "Invoking " + url);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only a missing handler triggers this fallback; if the web intent also finds no
            // handler, its exception reaches the caller.
            String webUrl = "https://play.google.com/store/apps/details?id=" + referrerUrl;
            Log.i("n.h.a.c.AndroidCommons", "Activity Not Found, Invoking web url " + webUrl);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)).
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static String buildReferrerUrl(final String appId, final String source, final String medium, final String campaign) {
        // The equals signs and ampersands inside the referrer value are percent-encoded as %3D and
        // %26, so they stay inside one referrer parameter instead of splitting the outer query;
        // the inputs themselves are not encoded.
        return appId + "&referrer" + "=" +
                "utm_source" + "%3D" + source + "%26" +
                "utm_medium" + "%3D" + medium + "%26" +
                "utm_campaign" + "%3D" + campaign;
    }

    public static void openDeveloperPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example+Publisher\""));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intentUrl = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:\"Example+Publisher\""));
            intentUrl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentUrl);
        }
    }

}
