/*
 * Drives the activity that opens a verify link carrying a device id and an unlock code. The
 * @Before hook fixes the secure Android id, so a link's id either matches the device or does not.
 * open builds the activity from a VIEW intent, and text reads a TextView by id. The first test
 * follows the matching path through the unlock click, and the second follows the mismatch path.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.utils.DeviceInfo;
import net.garvotec.android.makeyourclock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayloadCommitActivityTest {

    @Before
    public void setDeviceId() {
        // Runs before each test, so both tests see "abc123" as the device id. The first link
        // reuses that value to match, and the second uses a different one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
    }

    private Activity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup() takes the activity through create, start and resume, so its views are already
        // filled from the intent's data when the test reads them.
        return Robolectric.buildActivity(PayloadCommitActivity.class, intent).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void matchingDeviceStoresTheCodeWhichDoesNotUnlock() {
        Activity activity = open("http://gallery.dialstudio.example/verify/abc123/CODE42");
        assertTrue(text(activity, R.id.licensingPhoneIdTv).contains("abc123"));
        assertTrue(text(activity, R.id.licensingUnlockCodeTv).contains("CODE42"));
        assertEquals(View.GONE, activity.findViewById(R.id.licensingPhoneIdDoesNotMatchTv).getVisibility());
        View button = activity.findViewById(R.id.licensingUnlockButton);
        assertTrue(button.isEnabled());
        button.performClick();
        // The click stores the code under "unlockCode.0" in the "MakeYourClock" preferences even
        // though unlocking then fails, and the pro check stays false.
        assertEquals("CODE42", activity.getSharedPreferences("MakeYourClock", Context.MODE_PRIVATE).getString("unlockCode.0", null));
        assertEquals("Unlocking failed. Please ask for different code.", ShadowToast.getTextOfLatestToast());
        assertFalse(DeviceInfo.isProVersion(activity));
    }

    @Test
    public void foreignDeviceIdWarnsAndDisablesTheButton() {
        Activity activity = open("http://gallery.dialstudio.example/verify/other9/CODE42");
        TextView warning = (TextView) activity.findViewById(R.id.licensingPhoneIdDoesNotMatchTv);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertTrue(warning.getText().toString().contains("other9"));
        assertFalse(activity.findViewById(R.id.licensingUnlockButton).isEnabled());
    }
}
