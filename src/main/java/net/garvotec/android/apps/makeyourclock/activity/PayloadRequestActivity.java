/*
 * Shows this device's id and lets the user send it by email. The id from DeviceInfo is formatted
 * into the layout's text template. The request button builds a plain-text send intent with a fixed
 * recipient and subject, puts the id in the body and opens the system chooser for it.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.utils.AnalyticsTracker;
import net.garvotec.android.apps.makeyourclock.utils.DeviceInfo;
import net.garvotec.android.apps.makeyourclock.utils.ThemeHelper;
import net.garvotec.android.makeyourclock.R;

public class PayloadRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeHelper.applyTheme(this);

        setContentView(R.layout.license_request_activity);

        final TextView tvPhoneID = (TextView) findViewById(R.id.licensingPhoneIdTv);
        String phoneId = DeviceInfo.getDeviceId(getContentResolver());
        String text = tvPhoneID.getText().toString();
        // The text already in the layout acts as the format string, so it must hold one
        // placeholder for the id.
        tvPhoneID.setText(String.format(text, phoneId));

        findViewById(R.id.licensingRequestButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"license@designs.example"});
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Make Your Clock License Info");
                // The id is read again from DeviceInfo rather than from the displayed text, so the
                // body holds the bare id without the template's wording.
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "Donator's code is '" + DeviceInfo.getDeviceId(getContentResolver()) + "'\n");
                // Wrapping the send intent in a chooser lets the user pick the mail app each time
                // instead of using a remembered default.
                Intent recipientSelectionSaveLoadIntent = Intent.createChooser(intent, "Send Email");
                startActivity(recipientSelectionSaveLoadIntent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracking starts in onStart and stops in onStop.
        AnalyticsTracker.trackStart(this, "Payload Request Activity");
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.trackStop(this);
    }
}
