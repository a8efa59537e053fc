/*
 * On click, stores the unlock code in the preferences and then shows a long toast reporting
 * whether DeviceInfo now considers the app unlocked.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.DeviceInfo;

/**
 * Stores the unlock code and reports whether it unlocks, as PayloadCommitActivity does.
 */
public class UnlockClickListener implements View.OnClickListener {

	private final Activity activity;
	private final String unlockCode;

	public UnlockClickListener(Activity activity, String unlockCode) {
		this.activity = activity;
		this.unlockCode = unlockCode;
	}

	public void onClick(View view) {
		// Saving comes first so that isUnlocked tests the new code; a code that fails also stays
		// stored.
		new AppPreferences(activity).saveUnlockCode(unlockCode);
		Toast.makeText(activity, DeviceInfo.isUnlocked(activity) ? "Unlock successful" : "Unlocking failed. Please ask for different code.", Toast.LENGTH_LONG).show();
	}
}
