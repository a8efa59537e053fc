/*
 * Shows one centered text view holding the app name and, on the next line, the installed version
 * name. getVersionLabel is public and static and needs only a Context to read the version.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

import net.garvotec.android.makeyourclock.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(20);
        text.setText(getString(R.string.app_name) + "\n" + getVersionLabel(this));
        setContentView(text);
    }

    /**
     * The version name of the installed app, e.g. "1.0".
     */
    public static String getVersionLabel(Context context) {
        try {
            // Flags 0 ask for no extra package details; versionName is taken as the manifest
            // declares it.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package not being found yields an empty string, so the about text
            // still shows with a blank second line.
            return "";
        }
    }
}
