/*
 * Subclasses override runInBackground(). execute() then shows the progress dialog on the main
 * thread, runs that work on a worker thread and dismisses the dialog when it returns.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Runs runInBackground() off the main thread under a "please wait" dialog; an error is logged
 * and the result is null either way.
 */
public abstract class DeleteTask extends AsyncTask<Object, Object, Object> {

    protected final Activity activity;
    private ProgressDialog progressDialog;

    public DeleteTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing by default; subclasses put their work here.
     */
    public void runInBackground() {
    }

    @Override
    protected void onPreExecute() {
        // Set here, before the work starts, so onPostExecute always has a dialog to dismiss.
        progressDialog = DialogHelper.showProgressDialog(activity);
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            runInBackground();
        } catch (Exception e) {
            Log.w("MakeYourClock", "Error in background task", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        try {
            // Dismissing after the activity's window is gone throws IllegalArgumentException; it
            // is logged instead of crashing the app.
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            Log.w("MakeYourClock", "Error dismissing dialog", e);
        }
    }
}
