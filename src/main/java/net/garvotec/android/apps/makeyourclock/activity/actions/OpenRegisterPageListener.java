/*
 * Opens the registration page in an external viewer, either when a view is clicked or when a
 * confirmation dialog reports approval; both paths run through onConfirmed.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.garvotec.android.apps.makeyourclock.utils.ApiClient;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;

public class OpenRegisterPageListener implements View.OnClickListener,
        DialogHelper.ConfirmAction {

    private Activity activity;

    public OpenRegisterPageListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed() {
        // The address is passed through ApiClient.serverUrl before parsing, so the opened URI is
        // whatever that call returns.
        Uri uri = Uri.parse(ApiClient.serverUrl("http://api.dialstudio.example/register.jsp"));

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        onConfirmed();
    }
}
