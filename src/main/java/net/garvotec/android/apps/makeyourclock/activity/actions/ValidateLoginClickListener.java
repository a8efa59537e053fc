/*
 * Checks the entered username and password against the server off the main thread while a progress
 * dialog is shown, then reports the outcome. The background step pings an authenticated endpoint,
 * stores the credentials in AppPreferences once the ping succeeds, and fetches the user record to
 * store the user id. Flags set in the background are read after it finishes to choose between a
 * network error message, an invalid-login dialog with recovery and sign-up buttons, or a
 * confirmation that the login was saved.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import net.garvotec.android.apps.makeyourclock.activity.callbacks.Credentials;
import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignFetcher;
import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignInfoLoadingCallback;
import net.garvotec.android.apps.makeyourclock.utils.ApiClient;
import net.garvotec.android.apps.makeyourclock.utils.ApiException;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateLoginClickListener implements View.OnClickListener {


    private Activity activity;
    private Credentials credentials;
    private AppPreferences settings;

    public ValidateLoginClickListener(Activity activity, AppPreferences settings, Credentials credentials) {
        this.activity = activity;
        this.credentials = credentials;
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        // The dialog stays up during the whole background step and is dismissed in showResult
        // whatever the outcome.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "",
                activity.getResources().getString(R.string.manage_activity_validation_verifying_username_password), true);
        progressDialog.show();
        new AsyncTask<Void, Void, Void>() {

            // Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
            // background step finishes; each catch sets only one of the two flags.
            boolean networkError = false;
            boolean invalidCredentials = false;

            protected Void login(Void... params) {
                try {
                    String username = credentials.getUsername();
                    String password = credentials.getPassword();

                    // An ApiException from the ping counts as rejected credentials, and any other
                    // exception, including one from the fetch that follows, counts as a network
                    // error; the credentials are stored only after the ping returns.
                    ApiClient.request("https://api.dialstudio.example/rest/ping", new JSONObject(), username, password);
                    settings.setUsername(username);
                    settings.setPassword(password);
                    // onError and onNoData do nothing, so on those paths the stored user id keeps
                    // its previous value.
                    DesignFetcher.fetch(activity, "http://api.dialstudio.example/rest/user/" + settings.getUsername(), new DesignInfoLoadingCallback() {
                        @Override
                        public void onContentReceived(String contentString) throws JSONException {
                            JSONObject jsonObject = new JSONObject(contentString);
                            settings.setUserId(
                                    jsonObject.getLong("id"));
                        }

                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onNoData() {
                        }
                    });
                } catch (ApiException e) {
                    invalidCredentials = true;
                } catch (Exception e) {
                    networkError = true;
                }
                return null;
            }

            protected void showResult(Void result) {
                super.onPostExecute(result);
                try {
                    // A failure to dismiss is only logged, so the result dialog below is still
                    // shown.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.w("MakeYourClock", "Error dismissing dialog...");
                }
                if (networkError) {
                    DialogHelper.showMessage(activity,
                            R.string.error_working_with_network_title,
                            R.string.error_working_with_network_body);
                } else {
                    // On rejected credentials the user can go to password recovery, open the
                    // sign-up page through OpenRegisterPageListener, or cancel with no action.
                    if (invalidCredentials) {
                        DialogHelper.showDialog(activity,
                                R.string.manage_activity_validation_error_invalid_username_password_title,
                                R.string.manage_activity_validation_error_invalid_username_password_body,
                                new ForgetPasswordAction(activity),
                                R.string.manage_activity_validation_button_go_to_password_recovery,
                                new OpenRegisterPageListener(activity),
                                R.string.manage_activity_validation_button_sign_up,
                                new DialogHelper.DialogNeutralCallback() {
                                    @Override
                                    public void onNeutral() {
                                    }
                                },
                                R.string.alert_dialog_cancel);
                    } else {
                        DialogHelper.showMessage(activity,
                                null,
                                R.string.manage_activity_validation_username_password_saved_title,
                                R.string.manage_activity_validation_username_password_saved_body);
                    }
                }
            }

            // doInBackground and onPostExecute only delegate to login and showResult, which hold
            // the actual logic.
            @Override
            protected Void doInBackground(Void... params) {
                return login(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                showResult(result);
            }
        }.execute();
    }
}
