/*
 * Answers a launcher's create-shortcut request: onCreate builds a result intent naming
 * RefreshWeatherActivity as the target, with a label and icon, returns it with RESULT_OK and
 * finishes, so no screen is shown.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.garvotec.android.apps.makeyourclock.utils.AnalyticsTracker;
import net.garvotec.android.apps.makeyourclock.utils.ThemeHelper;
import net.garvotec.android.makeyourclock.R;

public class RefreshWeatherShortcutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        // The icon is given as a resource reference so the launcher loads it from this package.
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.shortcut_icon_refresh_weather);

        Intent intent = new Intent();
        Intent launchIntent = new Intent(this, RefreshWeatherActivity.class);
        // The target, name and icon go in the legacy Intent shortcut extras that launchers read
        // from the returned result.
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.refresh_weather_activity_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackStart(this, "Refresh Weather Shortcut Activity");
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.trackStop(this);
    }
}
