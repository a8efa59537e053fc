/*
 * Shows an unlock code taken from a link and lets the user store it. The URI path carries an
 * action, the phone id the link names and the code. The button saves the code and then reports
 * whether DeviceInfo now counts the app as unlocked. If the link's phone id differs from this
 * device's id, a warning shows the link's id and the button is disabled.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.garvotec.android.apps.makeyourclock.utils.AnalyticsTracker;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.DeviceInfo;
import net.garvotec.android.apps.makeyourclock.utils.ThemeHelper;
import net.garvotec.android.makeyourclock.R;

public class PayloadCommitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeHelper.applyTheme(this);

        setContentView(R.layout.license_verification_activity);

        String path = getIntent().getData().getPath();
        // Example: "/verify/ABC/123" splits into "", "verify", "ABC", "123". The empty first token
        // comes from the leading slash, which is why the segments start at index 1.
        String[] tokens = path.split("/");
        // path segments: 1 = action, 2 = phone id, 3 = unlock code
        final String uuid = tokens[3];
        final String phoneId = tokens[2];
        String handPhoneId = DeviceInfo.getDeviceId(getContentResolver());
        // Only the verify action fills in the phone id and code texts; any other action leaves
        // those templates unformatted but still wires the button.
        if (tokens[1].equals("verify")) {
            final TextView tvPhoneID = (TextView) findViewById(R.id.licensingPhoneIdTv);
            // The layout's text serves as the format template, and this device's id is inserted,
            // not the id from the link.
            tvPhoneID.setText(String.format(tvPhoneID.getText().toString(), handPhoneId));

            final TextView tvUnlockCode = (TextView) findViewById(R.id.licensingUnlockCodeTv);
            tvUnlockCode.setText(String.format(tvUnlockCode.getText().toString(), uuid));
        }
        final View button = findViewById(R.id.licensingUnlockButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is saved before the check, so a code that does not unlock still stays
                // stored.
                new AppPreferences(PayloadCommitActivity.this).saveUnlockCode(uuid);
                if (DeviceInfo.isUnlocked(PayloadCommitActivity.this)) {
                    Toast.makeText(PayloadCommitActivity.this, "Unlock successful", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PayloadCommitActivity.this, "Unlocking failed. Please ask for different code.", Toast.LENGTH_LONG).show();
                }
            }
        });

        if (!phoneId.equals(handPhoneId)) {
            TextView tv = (TextView) findViewById(R.id.licensingPhoneIdDoesNotMatchTv);
            tv.setVisibility(View.VISIBLE);
            // The warning shows the id carried by the link, so it can be compared with this
            // device's id shown above.
            tv.setText(String.format(tv.getText().toString(), phoneId));
            button.setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackStart(this, "Payload Commit Activity");
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.trackStop(this);
    }

}
