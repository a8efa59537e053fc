/*
 * On click, builds a plain-text ACTION_SEND intent with a fixed recipient and subject, and a body
 * that carries this device's id, then lets the user pick the app that sends it.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.garvotec.android.apps.makeyourclock.utils.DeviceInfo;

/**
 * Sends the unlock request mail with this device's id, as PayloadRequestActivity does.
 */
public class RequestButtonListener implements View.OnClickListener {

	private final Activity activity;

	public RequestButtonListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"license@designs.example"});
		intent.putExtra(Intent.EXTRA_SUBJECT, "Make Your Clock License Info");
		// The device id is read at click time through the activity's content resolver.
		intent.putExtra(Intent.EXTRA_TEXT, "Donator's code is '" + DeviceInfo.getDeviceId(activity.getContentResolver()) + "'\n");
		// The chooser makes the user pick an app every time, instead of using a default.
		activity.startActivity(Intent.createChooser(intent, "Send Email"));
	}
}
