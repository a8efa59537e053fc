/*
 * Runs in the background over every design in the editor's store and re-uploads each one that has
 * an internetId above zero, using the stored credentials and the activity's two update flags.
 * RefreshHandler turns its messages into progress: 1 after each attempted design, 0 once the loop
 * ends.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.os.Handler;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;

import org.json.JSONObject;

/**
 * Uploads again every shared local design (thumbnails and/or the gallery page, as chosen); one
 * message 1 per design, message 0 at the end.
 */
class UpdateThread extends Thread {
    private final RefreshS3Activity activity;
    private final Handler handler;

    UpdateThread(RefreshS3Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        final AppPreferences prefs = new AppPreferences(activity);
        final ElementStore.DesignStore store = EditorActivity.createConfigStore(activity);
        for (String name : store.names()) {
            final JSONObject design = store.getDesign(name);
            // A missing design, or one without internetId, counts as 0 and is skipped without a
            // message, so the progress count covers only shared designs.
            final long id = design == null ? 0 : design.optLong("internetId", 0);
            if (id > 0) {
                try {
                    // The credentials are read from the preferences again for each design.
                    ShareActivity.uploadDesign(activity, design, id, prefs.getUsername(), prefs.getPassword(),
                            activity.updateThumbnails, activity.updateHtml, null);
                } catch (RuntimeException e) {
                    // A failed upload is logged and the loop goes on; the progress message is
                    // still sent for that design.
                    Log.e("MakeYourClock", "Error refreshing design " + id, e);
                }
                handler.sendEmptyMessage(1);
            }
        }
        // Sent after the loop on every run that finishes it, so the dialog is closed even when
        // nothing was uploaded.
        handler.sendEmptyMessage(0);
    }
}
