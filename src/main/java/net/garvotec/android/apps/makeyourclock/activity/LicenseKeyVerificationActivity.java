/*
 * Handles an unlock link opened as a URI. Its path is split into an action, a target device ID and
 * an unlock code. The code goes to the unlock button's listener, and the button is disabled with a
 * warning when the link's device ID differs from this device's.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.utils.DeviceInfo;
import net.garvotec.android.makeyourclock.R;

public class LicenseKeyVerificationActivity extends Activity {


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.license_verification_activity);

		final Intent intent = getIntent();
		final Uri data = intent.getData();
		final String path = data.getPath();
		// For a path like /verify/ID/CODE, split gives an empty first element, so tokens[1] is the
		// action, tokens[2] the device ID and tokens[3] the code; a path with fewer segments
		// throws an index exception below.
		final String[] tokens = path.split("/");

		final String unlockCode = tokens[3];
		final String phoneIdTo = tokens[2];
		final String phoneId = DeviceInfo.getDeviceId(this.getContentResolver());
		
		// The two labels are filled only for the verify action; with any other action they keep
		// their layout text.
		if (tokens[1].equals("verify")) {
			final TextView phoneIdVerifyTv = (TextView) findViewById(R.id.licensingPhoneIdTv);
			
			phoneIdVerifyTv.setText(String.format(phoneIdVerifyTv.getText().toString(), phoneId));
			
			final TextView unlockCodeTv = (TextView) findViewById(R.id.licensingUnlockCodeTv);
			unlockCodeTv.setText(String.format(unlockCodeTv.getText().toString(), unlockCode));
		}

		final View unlockButton = findViewById(R.id.licensingUnlockButton);
		unlockButton.setOnClickListener(new UnlockClickListener(this, unlockCode));


		// Exact, case-sensitive comparison of the link's device ID with this device's.
		if (!phoneIdTo.equals(phoneId)) {
			final TextView warningTv = (TextView) findViewById(R.id.licensingPhoneIdDoesNotMatchTv);
			warningTv.setVisibility(View.VISIBLE);
			warningTv.setText(String.format(warningTv.getText().toString(), phoneIdTo));
			unlockButton.setEnabled(false);
		}
	}

}
