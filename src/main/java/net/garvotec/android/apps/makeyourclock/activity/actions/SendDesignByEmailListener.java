/*
 * Lets the user pick a saved design, writes it to a file on external storage as indented JSON with
 * its name added, and offers that file along with device details through a send chooser. A click
 * records an analytics event, then hands a callback to LoadDesignListener.showDesignPicker; all
 * file and intent work runs only after a name is chosen. Failures while writing or sending are
 * shown in a message dialog, while a JSON error is only logged.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.apps.makeyourclock.activity.ShareActivity;
import net.garvotec.android.apps.makeyourclock.utils.AnalyticsTracker;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SendDesignByEmailListener
        implements View.OnClickListener {

    private final Activity activity;
    private final ElementStore.DesignStore designStore;

    public SendDesignByEmailListener(Activity activity, ElementStore.DesignStore designStore) {
        this.activity = activity;
        this.designStore = designStore;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.track(activity);
        LoadDesignListener.showDesignPicker(activity, designStore,
                R.string.send_design_by_email_action_pick_design_to_send, new LoadDesignListener.NameChosenListener() {
            @Override
            public void onNameChosen(String name) {
                String designText = null;
                // The file goes under the external storage root, so without mounted media the user
                // gets a message and nothing is written.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        // The stored design is parsed again from its string form so that the name
                        // can be added to a new JSONObject; a JSONException here or at put skips
                        // to the outer catch and is only logged.
                        designText = designStore.getDesign(name).toString();
                        JSONObject jsonObject = new JSONObject(designText);
                        jsonObject.put("name", name);
                        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), activity.getPackageName());
                        // mkdirs also returns false when the directory already exists, so its
                        // result is only logged; a directory that really is missing surfaces when
                        // the stream is opened.
                        boolean dirCreated = dir.mkdirs();
                        Log.d("MakeYourClock", "Dir " + dir.getAbsolutePath() + " created: " + dirCreated);
                        // The file name is the design name plus ".mycw", so sending the same
                        // design again overwrites the earlier file.
                        File newFile = new File(dir, name + ".mycw");
                        Log.d("MakeYourClock", "Writing to file " + newFile.getAbsolutePath());
                        FileOutputStream fileOutputStream = null;
                        PrintWriter printWriter = null;
                        try {
                            fileOutputStream = new FileOutputStream(newFile);
                            Log.d("MakeYourClock", "FileOutputStream opened...");
                            printWriter = new PrintWriter(fileOutputStream);
                            Log.d("MakeYourClock", "PrintWriter opened...");
                            // The JSON is indented by four spaces and passed through
                            // ShareActivity.escapeUnicode before it is written.
                            printWriter.println(
                                    ShareActivity.escapeUnicode(jsonObject.toString(4))
                            );
                            Log.d("MakeYourClock", "Content written...");
                            // Flushing before the chooser starts puts the content in the file that
                            // the attachment URI points to.
                            printWriter.flush();
                            Log.d("MakeYourClock", "Stream flushed...");
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.setType("text/plain");
                            // The body text joins the device model, OS release, build display
                            // string and screen density with slashes after "Phone: ".
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Phone: " + Build.MODEL + "/" +
                                    Build.VERSION.RELEASE + "/" + Build.DISPLAY + "/" +
                                    activity.getResources().getDisplayMetrics().density);
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Make Your Clock Design: '" + name + "'");

                            Uri uri = Uri.fromFile(newFile);
                            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            activity.startActivity(Intent.createChooser(emailIntent,
                                    activity.getResources().getString(R.string.send_design_by_email_action_chooser_title)));
                        } catch (Exception e) {
                            // Any exception from opening, writing or starting the chooser ends up
                            // here, and its text fills the error message body.
                            Log.w("MakeYourClock", "Error writing file: ", e);
                            DialogHelper.showMessage(activity,
                                    R.string.send_design_by_email_action_error_saving_title,
                                    R.string.send_design_by_email_action_error_saving_body,
                                    new Object[]{e.toString()});
                        } finally {
                            // The writer is closed first; the stream close sits in its own try so
                            // that an IOException there is only logged.
                            if (printWriter != null) {
                                printWriter.close();
                            }
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (IOException e) {
                                    Log.w("MakeYourClock", "Error closing file ", e);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.w("MakeYourClock", "Unexpected JSON error ", e);
                    }
                } else {
                    DialogHelper.showMessage(activity,
                            R.string.send_design_by_email_action_no_media_mounted_title,
                            R.string.send_design_by_email_action_no_media_mounted_body);
                }
            }
        });
    }
}
