/*
 * Confirm action that opens the password-reset page with an ACTION_VIEW intent, so whichever
 * installed app handles the URL shows it.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import net.garvotec.android.apps.makeyourclock.utils.ApiClient;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;

public class ForgetPasswordAction implements DialogHelper.ConfirmAction {

    private Activity activity;

    public ForgetPasswordAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed() {
        // The URL is passed through ApiClient.serverUrl before it is parsed.
        final Uri uri = Uri.parse(ApiClient.serverUrl("http://api.designgallery.example/forget.jsp"));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
