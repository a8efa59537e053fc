package net.garvotec.android.apps.makeyourclock.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Runs one network step off the main thread behind a progress dialog. Subclasses do the work in
 * runInBackground and carry on in onPostExecute after calling super, which closes the dialog.
 */
public abstract class DeleteTask extends AsyncTask<Object, Object, Object> {

    private final Activity activity;
    private ProgressDialog progressDialog;

    public DeleteTask(Activity activity) {
        this.activity = activity;
    }

    public abstract void runInBackground() throws Exception;

    @Override
    protected void onPreExecute() {
        progressDialog = DialogHelper.showProgressDialog(activity);
    }

    /**
     * A failure is only logged; onPostExecute runs either way.
     */
    @Override
    protected Object doInBackground(Object... params) {
        try {
            runInBackground();
        } catch (Exception e) {
            Log.w("MakeYourClock", "Background task failed", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        progressDialog.dismiss();
    }
}
