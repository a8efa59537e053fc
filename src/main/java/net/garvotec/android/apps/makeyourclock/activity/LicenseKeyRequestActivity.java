/*
 * Shows a licence request screen. This device's ID is inserted into the phone-ID label, whose
 * layout text is used as the format pattern. The request button gets a listener that holds this
 * activity.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.utils.DeviceInfo;
import net.garvotec.android.makeyourclock.R;

public class LicenseKeyRequestActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.license_request_activity);

		final TextView phoneIdTv = (TextView) findViewById(R.id.licensingPhoneIdTv);
		final String phoneId = DeviceInfo.getDeviceId(this.getContentResolver());
		phoneIdTv.setText(String.format(phoneIdTv.getText().toString(), phoneId));

		final View requestBt = findViewById(R.id.licensingRequestButton);
		requestBt.setOnClickListener(new RequestButtonListener(this));
	}
}
