/*
 * Runs a six-page welcome wizard in which every page is already in one layout and only the page at
 * currentStep is visible. The previous and next buttons move currentStep and call showStep, which
 * sets visibility, the button labels and the "n/6" status text. Pressing next on the last page
 * closes the activity, and stores the preference that switches the wizard off only when the
 * checkbox is ticked. Three images open the how-to intent, the web gallery or the editor, and
 * onStart/onStop report the screen to analytics.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.utils.AnalyticsTracker;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.ThemeHelper;
import net.garvotec.android.makeyourclock.R;

public class WelcomeWizardActivity extends AppCompatActivity {

    /**
     * The order of these ids is the page order, and the array length sets the page count, the
     * status denominator and which page labels the next button "done".
     */
    private final int[] stepIds = new int[]{R.id.welcome_wizard_step_1, R.id.welcome_wizard_step_2, R.id.welcome_wizard_step_3, R.id.welcome_wizard_step_4, R.id.welcome_wizard_step_5, R.id.welcome_wizard_step_6};

    /**
     * 0..n
     */
    int currentStep = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout is built with it.
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.welcome_wizard);
        final Button prevButton = (Button) findViewById(R.id.welcome_wizard_button_prev);
        final Button nextButton = (Button) findViewById(R.id.welcome_wizard_button_next);
        final TextView statusText = (TextView) findViewById(R.id.welcome_wizard_status_text);
        final CheckBox box = (CheckBox) findViewById(R.id.welcome_wizard_checkbox_no_next_time);
        final ImageView youtubeImage = (ImageView) findViewById(R.id.welcome_wizard_img_youtube);
        final ImageView webGalleryImage = (ImageView) findViewById(R.id.welcome_wizard_img_webgallery);
        final ImageView editorImage = (ImageView) findViewById(R.id.welcome_wizard_img_editor);

        youtubeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WelcomeWizardActivity.this.startActivity(WelcomeActivity.createHowToUseIntent());
            }
        });

        webGalleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WelcomeWizardActivity.this.startActivity(new Intent(WelcomeWizardActivity.this, WebGalleryActivity.class));
            }
        });

        editorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WelcomeWizardActivity.this.startActivity(new Intent(WelcomeWizardActivity.this, EditorActivity.class));
            }
        });

        // The first render hides pages 2–6, disables prev and shows "1/6".
        showStep(prevButton, nextButton, statusText, 0);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps the index from going negative; prev is also disabled on page 0.
                if (currentStep > 0) {
                    currentStep--;
                }
                showStep(prevButton, nextButton, statusText, currentStep);
            }

        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: on the last page (index 5) next raises currentStep to 6, which equals
                // the length, so the wizard closes instead of showing a page.
                if (currentStep < stepIds.length) {
                    currentStep++;
                }
                if (currentStep == stepIds.length) {
                    // The preference is written only when the box is ticked; an unticked box
                    // leaves the stored value as it was.
                    if (box.isChecked()) {
                        new AppPreferences(WelcomeWizardActivity.this).setShowWelcomeWizard(false);
                    }
                    WelcomeWizardActivity.this.finish();
                } else {
                    showStep(prevButton, nextButton, statusText, currentStep);
                }
            }

        });
    }

    protected void showStep(final Button prevButton, final Button nextButton, final TextView statusText, final int toStep) {
        // Only the last index (5) gets the "done" label; every other page gets "next".
        if (toStep == stepIds.length - 1) {
            nextButton.setText(getResources().getString(R.string.welcome_wizard_button_done));
        } else {
            nextButton.setText(getResources().getString(R.string.welcome_wizard_button_next));
        }
        prevButton.setEnabled(toStep > 0);
        for (int i = 0; i < stepIds.length; i++) {
            findViewById(stepIds[i]).setVisibility(toStep == i ? View.VISIBLE : View.GONE);
        }
        // Pages count from one for the user, e.g. toStep 2 shows "3/6".
        statusText.setText((toStep + 1) + "/" + stepIds.length);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with trackStop in onStop, so each visible period is reported as one start and one
        // stop.
        AnalyticsTracker.trackStart(this, "Welcome Wizard Activity");
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.trackStop(this);
    }
}
