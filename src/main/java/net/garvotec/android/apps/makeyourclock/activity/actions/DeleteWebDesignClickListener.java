/*
 * Removes a design from the web gallery after the user confirms. A DeleteTask sends a delete
 * request for the design's id with the user's credentials. Its onPostExecute then updates local
 * state: it resets the stored copy's internetId to 0 and saves it, records the id in the
 * application's removed-ids collection, and finishes the activity with RESULT_OK and a
 * "designRemoved" extra. The local design is kept, and only its internetId is reset.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.apps.makeyourclock.utils.ApiClient;
import net.garvotec.android.apps.makeyourclock.utils.DeleteTask;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteWebDesignClickListener implements View.OnClickListener {
    private Activity activity;
    private final String userName;
    private final String password;
    private final JSONObject designJson;
    private final ElementStore.DesignStore designStore;
    private final String designName;
    private long designId;

    public DeleteWebDesignClickListener(Activity activity, String userName,
                                        String password, JSONObject designJson,
                                        ElementStore.DesignStore designStore, String designName, long designId) {
        this.activity = activity;
        this.userName = userName;
        this.password = password;
        this.designJson = designJson;
        this.designStore = designStore;
        this.designName = designName;
        this.designId = designId;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.showConfirmation(activity, R.string.really_delete_design_in_web_gallery_title,
                R.string.really_delete_design_in_web_gallery_body,
                new DialogHelper.ConfirmAction() {
                    @Override
                    public void onConfirmed() {
                        new DeleteTask(activity) {

                            @Override
                            public void runInBackground() {
                                // The id is appended to the designs path, so designId 42 targets
                                // .../rest/designs/42.
                                ApiClient.delete("https://api.designgallery.example/rest/designs/" + designId, userName, password);
                            }

                            @Override
                            protected void onPostExecute(Object result) {
                                Log.d("MakeYourClock", "Calling super's onPostExecute()");
                                // The superclass's post-execute work runs first, before any local
                                // change or the call to finish().
                                super.onPostExecute(result);
                                Log.d("MakeYourClock", "super's onPostExecute() finished.");
                                try {
                                    // With a null designJson nothing is saved locally, but the
                                    // removed-id bookkeeping and finish() still happen. A
                                    // JSONException from put is only logged, and the activity
                                    // still finishes.
                                    if (designJson != null) {
                                        designJson.put("internetId", 0);
                                        designStore.save(designName, designJson);
                                    }
                                } catch (JSONException e) {
                                    Log.e("MakeYourClock", "Error working with JSON.", e);
                                }
                                Log.d("MakeYourClock", "Going to finish activity...");
                                final Intent intent = new Intent();
                                // The caller reads the id from the "designRemoved" extra. The id
                                // is also added to the application's removed-ids collection, which
                                // lives beyond this activity.
                                intent.putExtra("designRemoved", designId);
                                // "activity" here is the task's own activity field
                                ((MakeYourClockApp)activity.getApplication()).getRemovedDesignIds().add(designId);
                                activity.setResult(Activity.RESULT_OK, intent);
                                // setResult comes before finish() so the result code and extra
                                // reach the caller.
                                activity.finish();
                                Log.d("MakeYourClock", "finish on " + activity + " called...");
                            }
                        }.execute();
                    }
                });
    }
}
