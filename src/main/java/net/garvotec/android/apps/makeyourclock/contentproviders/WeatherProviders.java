/*
 * Finds installed weather icon sources and gathers display data for each one. listWeatherSources
 * asks the package manager for activities that answer the WEATHER_ICONS action, then walks every
 * content provider declared by those packages. For each provider it builds a WeatherSource from
 * the provider label, a sample icon fetched by loadIcon, and author, url, description and donation
 * data read from the provider's "info" row by loadSourceInfo. Failures are logged and leave a null
 * icon or placeholder text rather than dropping the source.
 */
package net.garvotec.android.apps.makeyourclock.contentproviders;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.garvotec.android.makeyourclock.R;

public class WeatherProviders {

    /**
     * Plain mutable holder; the donation fields start as empty strings and zero so they are
     * non-null even when a provider supplies no donation data. isDefault, enabled and showBadge
     * are not set in this code.
     */
    public static class WeatherSource {
        public CharSequence label;
        public Bitmap icon;
        public String packageName;
        public String authority;
        public String author;
        public String description;
        public String url;
        public String donateEmail;
        public String donateCurrency;
        public BigDecimal donateAmount;
        public boolean isDefault;
        public boolean enabled;
        public boolean showBadge;

        public WeatherSource() {
            super();
            donateEmail = "";
            donateAmount = BigDecimal.ZERO;
            donateCurrency = "";
        }
    }

    public static Bitmap loadIcon(ContentResolver cr, String authority, String icon) {
        InputStream is = null;
        Uri iconUri = Uri.parse("content://" + authority + "/icons/" + icon);
        Log.d("MakeYourClock", "Loading weather icon from " + iconUri);
        Bitmap bitmap = null;
        try {
            is = cr.openInputStream(iconUri);
            // decodeStream yields null when the data is not a decodable image; that case is only
            // logged and null is returned.
            bitmap = BitmapFactory.decodeStream(is, null, new BitmapFactory.Options());
            if (bitmap == null) {
                Log.d("MakeYourClock", "Decoded bitmap is null");
            } else {
                Log.d("MakeYourClock",
                        "Decoded bitmap of size " + bitmap.getWidth() + "x" + bitmap.getHeight());
            }
        } catch (IOException e) {
            // Callers get null both for an unreadable stream and for undecodable data, so they
            // must handle a missing icon.
            bitmap = null;
            Log.w("MakeYourClock", "Error opening input stream for " + iconUri, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.w("MakeYourClock", "Error closing input stream", e);
                }
            }
        }
        return bitmap;
    }

    public static void loadSourceInfo(Activity context, WeatherSource source, String providerAuthority) {
        // managedQuery ties the cursor to the Activity lifecycle, which is why it is not closed
        // here; this deprecated call is the reason for the warning suppression on
        // listWeatherSources.
        Cursor c = context.managedQuery(
                Uri.withAppendedPath(Uri.parse("content://" + providerAuthority), "info"), null, null, null, null);
        // With no provider or an empty result, the three text fields get the "not set" string and
        // the donation fields keep their constructor defaults.
        if (c == null || !c.moveToFirst()) {
            Resources resources = context.getResources();
            source.author = resources.getString(R.string.pick_theme_activity_info_not_set);
            source.url = resources.getString(R.string.pick_theme_activity_info_not_set);
            source.description = resources.getString(R.string.pick_theme_activity_info_not_set);
        } else {
            source.author = c.getString(c.getColumnIndex("author"));
            source.url = c.getString(c.getColumnIndex("url"));
            source.description = c.getString(c.getColumnIndex("description"));
            // additional donation info
            int donateEmailColumn = c.getColumnIndex("donate_email");
            int donateCurrencyColumn = c.getColumnIndex("donate_currency");
            int donateAmountColumn = c.getColumnIndex("donate_amount");
            if (donateEmailColumn >= 0 && donateCurrencyColumn >= 0 && donateAmountColumn >= 0) {
                // only when all donation columns are present
                try {
                    source.donateEmail = c.getString(donateEmailColumn);
                    source.donateCurrency = c.getString(donateCurrencyColumn);
                    // The amount arrives as text, so "2.50" becomes 2.50, while a null or
                    // non-numeric value throws; the catch then resets only the amount, leaving
                    // email and currency as read.
                    source.donateAmount = new BigDecimal(c.getString(donateAmountColumn));
                } catch (Exception e) {
                    Log.w("MakeYourClock", "Error parsing donation info", e);
                    source.donateAmount = BigDecimal.ZERO;
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static List<WeatherSource> listWeatherSources(Activity context) {
        List<WeatherSource> result = new ArrayList<WeatherSource>();
        Intent queryIntent = new Intent("net.garvotec.android.makeyourclock.actions.WEATHER_ICONS");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(queryIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(resolveInfo.activityInfo.packageName,
                        PackageManager.GET_PROVIDERS);
                // A package that declares no providers has none to list.
                for (ProviderInfo providerInfo : packageInfo.providers != null ? packageInfo.providers : new ProviderInfo[0]) {
                    CharSequence lbl = providerInfo.loadLabel(pm);
                    // An empty or missing label falls back to the authority string so every source
                    // has visible text.
                    String label = lbl != null && lbl.length() > 0 ? lbl.toString() : providerInfo.authority;
                    WeatherSource weatherSource = new WeatherSource();
                    weatherSource.authority = providerInfo.authority;
                    weatherSource.label = label;
                    weatherSource.icon = loadIcon(context.getContentResolver(), weatherSource.authority, "sample-icon");
                    weatherSource.packageName = resolveInfo.activityInfo.packageName;
                    result.add(weatherSource);
                    // The source is already in the list, but it is filled in place, so the
                    // returned list still holds the loaded info.
                    loadSourceInfo(context, weatherSource, weatherSource.authority);
                }

            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be looked up is skipped and the remaining ones are still
                // listed.
                Log.w("MakeYourClock", "Error reading info about package.", e);
            }
        }
        return result;
    }

}
