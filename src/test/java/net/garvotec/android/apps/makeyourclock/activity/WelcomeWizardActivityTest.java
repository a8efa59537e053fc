/*
 * Walks the six-step welcome wizard with its previous and next buttons. It checks the "n/6" status
 * text, which step view is shown, and the Done label on the last step. Ticking the don't-show
 * checkbox before Done clears the stored flag. The test then checks that PurchaseChecker no longer
 * starts the wizard.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.PurchaseChecker;
import net.garvotec.android.makeyourclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeWizardActivityTest {

    @Test
    public void stepsThroughSixAndDoneStoresDontShowAgain() {
        Activity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        Button prev = (Button) wizard.findViewById(R.id.welcome_wizard_button_prev);
        Button next = (Button) wizard.findViewById(R.id.welcome_wizard_button_next);
        TextView status = (TextView) wizard.findViewById(R.id.welcome_wizard_status_text);
        assertEquals("1/6", status.getText().toString());
        // On step 1 previous is disabled, so the walk cannot go below the first step.
        assertFalse(prev.isEnabled());
        next.performClick();
        next.performClick();
        // Next twice and then previous once lands on step 2: 1 → 2 → 3 → 2.
        prev.performClick();
        assertEquals("2/6", status.getText().toString());
        assertTrue(wizard.findViewById(R.id.welcome_wizard_step_2).isShown());
        assertFalse(wizard.findViewById(R.id.welcome_wizard_step_3).isShown());
        // Four more clicks from step 2 reach step 6 (2 + 4 = 6). On that step the next button
        // reads Done.
        for (int i = 0; i < 4; i++) {
            next.performClick();
        }
        assertEquals("6/6", status.getText().toString());
        assertEquals(wizard.getString(R.string.welcome_wizard_button_done), next.getText().toString());
        ((CheckBox) wizard.findViewById(R.id.welcome_wizard_checkbox_no_next_time)).setChecked(true);
        next.performClick();
        assertTrue(wizard.isFinishing());
        assertFalse(new AppPreferences(wizard).isShowWelcomeWizard());

        // the purchase check no longer opens it
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity serves as the caller, so any activity recorded as started on it comes
        // from the check. Null means the check started nothing.
        PurchaseChecker.check(other, new AppPreferences(other), WelcomeWizardActivity.class);
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
