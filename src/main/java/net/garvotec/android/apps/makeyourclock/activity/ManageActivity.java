/*
 * Lets the user view and change the stored sharing username and password. Both fields are
 * prefilled from AppPreferences, one button opens the registration page, and the save button hands
 * ValidateLoginClickListener the same preferences object plus a Credentials view over the two
 * fields.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.os.Bundle;
import android.widget.EditText;

import net.garvotec.android.apps.makeyourclock.activity.actions.OpenRegisterPageListener;
import net.garvotec.android.apps.makeyourclock.activity.actions.ValidateLoginClickListener;
import net.garvotec.android.apps.makeyourclock.activity.callbacks.Credentials;
import net.garvotec.android.apps.makeyourclock.utils.AnalyticsTracker;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.ThemeHelper;
import net.garvotec.android.makeyourclock.R;

/**
 * Activity for managing the sharing user name and password.
 */
public class ManageActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeHelper.applyTheme(this);

        setContentView(R.layout.manage_activity);
        final AppPreferences prefs = new AppPreferences(this);

        final EditText usernameEdit = (EditText) findViewById(R.id.sharingUsername);
        usernameEdit.setText(prefs.getUsername());
        final EditText passwordEdit = (EditText) findViewById(R.id.sharingPassword);
        passwordEdit.setText(prefs.getPassword());

        findViewById(R.id.bRegisterForSharing).setOnClickListener(new OpenRegisterPageListener(this));

        // The anonymous Credentials reads the edit fields each time it is asked. The listener
        // therefore gets what is typed at click time, not the values prefilled above.
        findViewById(R.id.bSaveUserNamePassword).setOnClickListener(new ValidateLoginClickListener(this, prefs, new Credentials() {
            @Override
            public String getUsername() {
                return usernameEdit.getText().toString();
            }

            @Override
            public String getPassword() {
                return passwordEdit.getText().toString();
            }
        }));
    }


    @Override
    public void onStart() {
        super.onStart();
        // Tracking starts in onStart and stops in onStop, matching the screen's visible lifetime.
        AnalyticsTracker.trackStart(this, "Manage Activity");
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.trackStop(this);
    }

}
