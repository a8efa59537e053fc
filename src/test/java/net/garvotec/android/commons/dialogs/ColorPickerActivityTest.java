/*
 * Checks the color picker activity through its OK button. It must return the color passed in, keep
 * a comma-separated recent list with the newest first, survive a recreate, and accept an ARGB hex
 * code typed into its code field. The pick helper sets up the activity, optionally types a code
 * and presses preview, then presses OK and returns the shadow holding the result.
 */
package net.garvotec.android.commons.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.commons.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerActivityTest {

    private ShadowActivity pick(Intent intent, String hexCode) {
        Activity activity = Robolectric.buildActivity(ColorPickerActivity.class, intent).setup().get();
        if (hexCode != null) {
            ((EditText) activity.findViewById(R.id.etCode)).setText(hexCode);
            // Preview is pressed so the typed code becomes the selected color before OK is
            // pressed.
            activity.findViewById(R.id.bPreviewCode).performClick();
        }
        activity.findViewById(R.id.colorPikrButtonOK).performClick();
        return shadowOf(activity);
    }

    @Test
    public void returnsThePassedColourAndTheRecentOnes() {
        // Confirms that Robolectric created the app's own application class for this test.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MakeYourClockApp);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorPickerActivity.class)
                .putExtra("selected.color", 0xFF336699)
                .putExtra("allow.recent.colors", true)
                .putExtra("recent.color.codes", "FF00FF00");
        ShadowActivity result = pick(intent, null);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(0xFF336699, result.getResultIntent().getIntExtra("selected.color", 0));
        // The chosen FF336699 is placed ahead of the one passed recent code, FF00FF00.
        assertEquals("FF336699,FF00FF00", result.getResultIntent().getStringExtra("recent.color.codes"));
    }

    @Test
    public void firstUseHasNoRecentColoursAndSurvivesARecreate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorPickerActivity.class)
                .putExtra("selected.color", 0xFF336699)
                .putExtra("allow.recent.colors", true);
        // recreate() destroys and rebuilds the activity, so the passed color must carry over for
        // OK to still return it.
        Activity activity = Robolectric.buildActivity(ColorPickerActivity.class, intent).setup().recreate().get();
        activity.findViewById(R.id.colorPikrButtonOK).performClick();
        // With no recent codes passed in, the list holds only the chosen color.
        assertEquals("FF336699", shadowOf(activity).getResultIntent().getStringExtra("recent.color.codes"));
    }

    @Test
    public void hexCodeSetsTheColour() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorPickerActivity.class)
                .putExtra("allow.transparency", true);
        // The leading # and lower-case hex digits are accepted, giving alpha 0x80 on red.
        assertEquals(0x80FF0000, pick(intent, "#80ff0000").getResultIntent().getIntExtra("selected.color", 0));
    }
}
