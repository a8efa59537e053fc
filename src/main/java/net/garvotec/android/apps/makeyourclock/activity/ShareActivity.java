/*
 * Publishes a locally stored clock design to a remote design service and keeps the local copy in
 * step with it. onCreate loads the design JSON named in the intent, renders a preview, fills the
 * name and description fields from it and, when credentials are present, wires the share, delete
 * and share-link buttons. Pressing share runs a background task that creates or updates the
 * design's attributes and content, then calls uploadDesign for two thumbnails and a final
 * update-s3 request, reporting six progress steps. The internetId field is the shared state: zero
 * means not yet published, and after a successful create it holds the server id that the title,
 * buttons, local store and cache file all use.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.apps.makeyourclock.activity.actions.DeleteWebDesignClickListener;
import net.garvotec.android.apps.makeyourclock.activity.actions.OpenRegisterPageListener;
import net.garvotec.android.apps.makeyourclock.activity.actions.ShareItemClickListener;
import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignBitmapCache;
import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignBitmapRenderer;
import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignFetcher;
import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.utils.AnalyticsTracker;
import net.garvotec.android.apps.makeyourclock.utils.ApiClient;
import net.garvotec.android.apps.makeyourclock.utils.ApiException;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.DesignJsonParser;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.apps.makeyourclock.utils.ThemeHelper;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;
import net.garvotec.android.apps.makeyourclock.widget.WidgetRenderer;
import net.garvotec.android.encoding.Base62;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Allows user to publish his design to clock repository.
 */
public class ShareActivity extends Activity {

    /**
     * Internet id to the resource.
     */
    long internetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.share_design_activity);
        final ElementStore.DesignStore designStore = EditorActivity.createConfigStore(this);
        // The designName extra selects which stored design is shared. A failure to parse its text
        // lands in the catch at the end of this method, which leaves the screen without any button
        // listeners.
        final String designName = getIntent().getExtras().getString("designName");
        //we have the name of design. Let's read its json
        final String designJsonText = designStore.getDesign(designName, null);
        try {
            final JSONObject designJson = new JSONObject(designJsonText);
            //first of all, create preview image
            final float density = getResources().getDisplayMetrics().density;
            //noinspection ConstantConditions
            final ImageView shareImage = (ImageView) findViewById(R.id.shareImage);
            // The preview uses the editor background and the device density. renderPngBytes goes
            // through the same renderThumbnail for the uploaded images.
            Bitmap bitmap = renderThumbnail(ShareActivity.this,
                    getResources().getDrawable(R.drawable.editor_bkg),
                    designJson, density);
            //and set the bitmap to view
            shareImage.setImageBitmap(bitmap);
            // optInt yields 0 when the design has never been published. Both the button visibility
            // below and the upload task treat 0 as a new design, and a stored id above zero means
            // a create was done earlier.
            internetId = designJson.optInt("internetId", 0);
            //read credentials from preferences
            AppPreferences appPreferences = new AppPreferences(ShareActivity.this);
            final EditText shareNameEditText = (EditText) findViewById(R.id.shareName);
            // The name field prefers the name saved at the last share (sharedAs) and falls back to
            // the local design name. The description defaults to empty.
            shareNameEditText.setText(designJson.optString("sharedAs", designName));
            final EditText descriptionEditText = (EditText) findViewById(R.id.shareDescription);
            descriptionEditText.setText(designJson.optString("description"));
            final boolean wasShared = internetId > 0;
            updateTitle(ShareActivity.this, internetId, wasShared);
            //obtain user credentials
            final String userName = appPreferences.getUsername();
            final String password = appPreferences.getPassword();
            // Credentials made only of whitespace count as missing. In that case no button
            // listeners are set, and returning from configuration closes this screen through
            // onActivityResult, so sharing needs a fresh start.
            if (userName.trim().length() == 0 || password.trim().length() == 0) {
                // show alert dialog about missing login and password allow user to get
                // to configuration screen
                showCredentialsError(ShareActivity.this);
            } else {
                final Button deleteButton = (Button) findViewById(R.id.bDeleteDesign);
                deleteButton.setVisibility(wasShared ? View.VISIBLE : View.GONE);
                // The listener receives internetId by value at this point, so for a new design it
                // holds 0. onPostExecute builds a replacement after a successful create.
                deleteButton.setOnClickListener(new DeleteWebDesignClickListener(
                        this, userName, password, designJson, designStore, designName,
                        internetId
                ));
                final View shareLink = findViewById(R.id.btnShareLink);
                shareLink.setVisibility(wasShared ? View.VISIBLE : View.GONE);
                // Unlike the delete listener, this ShareableItem reads the internetId field each
                // time getId is called. It therefore picks up an id assigned by a later create
                // without being replaced.
                shareLink.setOnClickListener(new ShareItemClickListener(this, new ShareItemClickListener.ShareableItem() {
                    @Override
                    public long getId() {
                        return internetId;
                    }

                    @Override
                    public String getTitle() {
                        return designName;
                    }
                }));
                findViewById(R.id.bShareButton).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The dialog cannot be cancelled, and its maximum of 6 matches the highest
                        // step the task publishes. The bar is full only after the update-s3
                        // request returns.
                        final ProgressDialog dialog = new ProgressDialog(ShareActivity.this);
                        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        dialog.setTitle(getResources().getString(R.string.share_network_activity_title));
                        dialog.setMessage(getResources().getString(R.string.share_network_activity_progress_0));
                        dialog.setCancelable(false);
                        dialog.setMax(6);
                        dialog.setProgress(0);
                        dialog.show();
                        final String description = descriptionEditText.getText().toString();
                        //remember name
                        final String name = shareNameEditText.getText().toString();
                        // The check runs only after the dialog is shown. With 451 characters or
                        // more, the dialog is dismissed and the message reports the actual length
                        // together with the 450 limit; no network request is made.
                        if (description.length() > 450) {
                            dialog.dismiss();
                            DialogHelper.showMessage(ShareActivity.this,
                                    R.string.share_activity_error_description_too_long_title,
                                    R.string.share_activity_error_description_too_long_body,
                                    description.length(), 450
                            );
                        } else {
                            new AsyncTask<Object, Object, Object>() {
                                // Both flags are written in doInBackground and read in
                                // onPostExecute. created is set only on the create branch and
                                // decides whether the buttons and title switch to the shared
                                // state.
                                public boolean failed = false;
                                public boolean created = false;

                                @Override
                                protected Object doInBackground(Object... objects) {
                                    try {
                                        //attributes of the design sent to the server
                                        JSONObject jsonArgs = new JSONObject();
                                        jsonArgs.put("description", description);
                                        jsonArgs.put("name", name);
                                        // The same jsonArgs, with rating 10 and zero downloads, is
                                        // sent on both the create and the update branch.
                                        jsonArgs.put("rating", 10);
                                        jsonArgs.put("numberOfDownloads", 0);
                                        // widgetSize in the design must name a WidgetSize
                                        // constant. Otherwise valueOf throws
                                        // IllegalArgumentException, the Throwable handler catches
                                        // it, and the share fails before any request is made.
                                        jsonArgs.put("widgetSize",
                                                WidgetSize.valueOf(designJson.getString("widgetSize")).getLabel());
                                        if (internetId == 0) {
                                            /*
                                            There is no internet id for this design, this means
                                            that it is new design. Let's submit the design into
                                            network and get its id.
                                             */
                                            publishProgress(1);
                                            // The server's reply is parsed as JSON and must carry
                                            // an id field. A missing id throws JSONException, and
                                            // the local design keeps internetId 0.
                                            JSONObject jsonObject = new JSONObject(ApiClient.postJson(
                                                    "https://api.designshare.example/rest/designs",
                                                    jsonArgs,
                                                    userName,
                                                    password
                                            ));
                                            // From here on the field holds the new id, which the
                                            // content URL, the image uploads, the store and
                                            // saveDesignFile all use.
                                            internetId = jsonObject.getLong("id");
                                            //now, let's send the bulk of json so-called "content"
                                            designJson.put("internetId", 0);
                                            designJson.put("description", "");
                                            /*
                                            Fill in missing displayDensity so that the design
                                            renders at the correct size.
                                             */
                                            if (designJson.optDouble("displayDensity", 0.0) == 0.0) {
                                                Log.w("MakeYourClock", "Correcting missing display density info.");
                                                designJson.put("displayDensity", getResources().getDisplayMetrics().density);
                                            }
                                            publishProgress(2);
                                            ApiClient.postString("https://api.designshare.example/rest/designs/" + internetId + "/content",
                                                    escapeUnicode(designJson.toString()),
                                                    userName,
                                                    password
                                            );
                                            //store the internet id back into the design
                                            publishProgress(3);
                                            designJson.put("internetId", internetId);
                                            created = true;
                                        } else {
                                            // An update reuses the stored id: the attributes go by
                                            // PUT first, then the content, with the same progress
                                            // steps 1 to 3 as a create.
                                            publishProgress(1);
                                            //update existing design's attributes
                                            ApiClient.putJson("https://api.designshare.example/rest/designs/" + internetId,
                                                    jsonArgs,
                                                    userName,
                                                    password
                                            );
                                            //now update the content, with non-ASCII characters escaped
                                            designJson.put("internetId", 0);
                                            // On this branch sharedAs is blanked too, so the
                                            // uploaded content carries no shared name. All cleared
                                            // fields are restored after the upload.
                                            designJson.put("description", "");
                                            designJson.put("sharedAs", "");
                                            publishProgress(2);
                                            ApiClient.putString("https://api.designshare.example/rest/designs/" + internetId + "/content",
                                                    escapeUnicode(designJson.toString()),
                                                    userName,
                                                    password
                                            );
                                            publishProgress(3);
                                            designJson.put("internetId", internetId);
                                        }

                                        /*
                                        restore the fields cleared before the content upload
                                        */
                                        designJson.put("description", description);
                                        // sharedAs becomes the name just sent, so reopening this
                                        // screen fills the name field with it.
                                        designJson.put("sharedAs", name);
                                        // Both image uploads and the update-s3 call are requested.
                                        // Each callback fires only after its request returns,
                                        // moving the dialog through steps 4, 5 and 6.
                                        uploadDesign(ShareActivity.this, designJson,
                                                internetId,
                                                userName,
                                                password,
                                                true, true, new UploadCallback() {
                                                    public void onThumbnailUploaded() {
                                                        publishProgress(4);
                                                    }

                                                    public void onBackgroundUploaded() {
                                                        publishProgress(5);
                                                    }

                                                    public void onUpdateS3Done() {
                                                        publishProgress(6);
                                                    }
                                                });
                                        // The store receives the JSON with the id, description and
                                        // sharedAs restored, which is what onCreate reads next
                                        // time. Any exception earlier in the sequence skips this
                                        // save.
                                        designStore.save(designName, designJson);
                                        // saveDesignFile names its cache entry by internetId, so
                                        // it must run after the create branch has assigned the id.
                                        saveDesignFile(ShareActivity.this, designJson.toString());
                                        failed = false;
                                    } catch (JSONException e) {
                                        Log.e("MakeYourClock", "Error creating jsonObject.", e);
                                        failed = true;
                                    } catch (NullPointerException e) {
                                        Log.e("MakeYourClock", "Error communicating with server", e);
                                        failed = true;
                                    } catch (ApiException e) {
                                        Log.e("MakeYourClock", "Invalid credential", e);
                                        failed = true;
                                    } catch (Throwable t) {
                                        // Every other failure ends here as well, including the
                                        // RuntimeException that uploadDesign wraps around JSON
                                        // errors. The user then sees one generic error dialog.
                                        Log.e("MakeYourClock", "Other error:", t);
                                        failed = true;
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    super.onPostExecute(o);
                                    try {
                                        // An exception from dismiss is only logged, so the outcome
                                        // dialog below is still shown.
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        Log.w("MakeYourClock", "Error dismissing dialog.");
                                    }
                                    if (failed) {
                                        DialogHelper.showMessage(ShareActivity.this,
                                                R.string.error_sharing_design_title,
                                                R.string.error_sharing_design_body);
                                    } else {
                                        if (created) {
                                            // The delete listener set in onCreate was built with
                                            // id 0, so a new one carrying the assigned id replaces
                                            // it. The share link needs no new listener because it
                                            // reads the field.
                                            deleteButton.setVisibility(View.VISIBLE);
                                            deleteButton.setOnClickListener(new DeleteWebDesignClickListener(ShareActivity.this,
                                                    userName, password, designJson, designStore, designName, internetId));
                                            shareLink.setVisibility(View.VISIBLE);
                                            updateTitle(ShareActivity.this, internetId, true);
                                        }
                                        // This runs on every success, create or update. The
                                        // inflated layout is the dialog body, and its positive
                                        // button starts the same sharing flow as the share-link
                                        // button.
                                        final View view = getLayoutInflater()
                                                .inflate(R.layout.alert_dialog_share_link, null);

                                        new AlertDialog.Builder(ShareActivity.this)
                                                .setTitle(R.string.share_alert_dialog_title)
                                                .setView(view)
                                                .setCancelable(false)
                                                .setNegativeButton(R.string.alert_dialog_cancel, null).setPositiveButton(R.string.item_detail_button_share_link,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface
                                                                                dialog, int
                                                                                which) {
                                                        //we need to open sharing way...
                                                        new ShareItemClickListener(ShareActivity.this, new ShareItemClickListener.ShareableItem() {
                                                            @Override
                                                            public long getId() {
                                                                return internetId;
                                                            }

                                                            @Override
                                                            public String getTitle() {
                                                                return designName;
                                                            }
                                                        }).onClick(null);
                                                    }
                                                }).create().show();
                                        Log.d("MakeYourClock", "Shown.");
                                    }
                                }

                                @Override
                                protected void onProgressUpdate(Object... values) {
                                    super.onProgressUpdate(values);
                                    // values[0] is the Integer passed to publishProgress. It sets
                                    // both the bar position and which of the seven message
                                    // strings, 0 to 6, is shown.
                                    int step = (Integer) values[0];
                                    dialog.setProgress(step);
                                    final Resources resources = getResources();
                                    switch (step) {
                                        case 0:
                                            dialog.setMessage(resources.
                                                    getString(R.string.share_network_activity_progress_0));
                                            break;
                                        case 1:
                                            dialog.setMessage(resources.
                                                    getString(R.string.share_network_activity_progress_1));
                                            break;
                                        case 2:
                                            dialog.setMessage(resources.
                                                    getString(R.string.share_network_activity_progress_2));
                                            break;
                                        case 3:
                                            dialog.setMessage(resources.
                                                    getString(R.string.share_network_activity_progress_3));
                                            break;
                                        case 4:
                                            dialog.setMessage(resources.
                                                    getString(R.string.share_network_activity_progress_4));
                                            break;
                                        case 5:
                                            dialog.setMessage(resources.
                                                    getString(R.string.share_network_activity_progress_5));
                                            break;
                                        case 6:
                                            dialog.setMessage(resources.
                                                    getString(R.string.share_network_activity_progress_6));
                                            break;
                                    }
                                }
                            }.execute();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            Log.e("MakeYourClock", "Error parsing " + designJsonText);
            //not much to do here... skip it.
        }

    }

    /**
     * Renders the design to bitmap, caches the rendering and writes the gzipped design json
     * to the cache file.
     *
     * @param activity   the activity
     * @param jsonString design config parameters in JSON
     * @throws java.io.IOException in case anything goes wrong with the file save/operation.
     */
    final void saveDesignFile(Activity activity, String jsonString) throws IOException {
        //cache the design json and its rendering
        // The cache file name is derived from the internet id, so a design has to be published
        // before it can be cached.
        String cacheName = DesignFetcher.cacheName(internetId);
        // The cache file name comes from internetId, and the rendered bitmap below is stored under
        // the same id, so the JSON and its image share one key.
        File cacheFile = DesignFetcher.cacheFile(this, cacheName);
        DesignBitmapRenderer designBitmapRenderer = new DesignBitmapRenderer(this);
        // The bitmap is rendered from the string passed in. The share task passes the JSON after
        // the id, description and sharedAs have been restored.
        new DesignBitmapCache(this, designBitmapRenderer)
                .storeBitmap(internetId, designBitmapRenderer.render(jsonString));
        //write the file to cache
        FileOutputStream fos = new FileOutputStream(cacheFile);
        // getBytes uses the platform default charset. Closing the GZIP stream first writes the
        // compressed trailer and also closes fos, so the later fos.close has no further effect.
        GZIPOutputStream gos = new GZIPOutputStream(fos);
        gos.write(jsonString.getBytes());
        gos.close();
        fos.close();
        final MakeYourClockApp application = (MakeYourClockApp) activity.getApplication();
        // The entry equal to this id is removed; when the id is not in the set, nothing changes.
        final Set<Long> removedDesignIds = application.getRemovedDesignIds();
        //remove if there is
        removedDesignIds.remove(internetId);
    }

    /**
     * Updates title to the share activity.
     *
     * @param shareActivity      instance of share activity.
     * @param previouslySharedId previously shared id.
     * @param wasShared          the state whether the design was shared or not
     */
    static void updateTitle(Activity shareActivity, long previouslySharedId, boolean wasShared) {
        // A shared design shows its id in Base62 through the share_with_id format, and a new
        // design gets the share_as_new_design title. onCreate passes the stored id, and
        // onPostExecute passes the id assigned by a create.
        shareActivity.setTitle(wasShared ? shareActivity.getResources().getString(
                R.string.share_with_id,
                Base62.encode(previouslySharedId)
        ) : shareActivity.getResources().getString(
                R.string.share_as_new_design
        ));
    }

    /**
     * Shows dialog about missing credentials and allows the user to set proper
     * values in configuration. Furthermore allows user to register new account.
     * Closes specified window on cancel.
     *
     * @param activity activity to close this window.
     */
    public static void showCredentialsError(final Activity activity) {
        // Each callback pairs with the label that follows it. Going to configuration starts
        // ManageActivity with request code 626, which onActivityResult answers by finishing;
        // register hands off to OpenRegisterPageListener; cancel finishes the activity directly.
        DialogHelper.showDialog(
                activity,
                R.string.share_activity_error_username_password_not_set_title,
                R.string.share_activity_error_username_password_not_set_body,
                new DialogHelper.ConfirmAction() {
                    public void onConfirmed() {
                        Intent i = new Intent(activity,
                                ManageActivity.class);
                        activity.startActivityForResult(i, 626);
                    }
                },
                R.string.share_activity_alert_button_go_to_configuration,
                new OpenRegisterPageListener(activity),
                R.string.share_alert_dialog_register,
                new DialogHelper.DialogNeutralCallback() {

                    public void onNeutral() {
                        activity.finish();
                    }
                },
                R.string.alert_dialog_cancel
        );

    }

    /**
     * Renders thumbnail for specified design json.
     *
     * @param context    context
     * @param drawable   background for the thumbnail.
     * @param designJson design json
     * @param scale      the scale used to create bitmaps on different screen densities.
     * @return the thumbnail
     */
    private static Bitmap renderThumbnail(Context context, Drawable drawable, JSONObject designJson, float scale) {
        // The design is parsed at the given scale and rendered at the home widget size, and only
        // the bitmap is returned. The plain thumbnail upload passes a null drawable, so no
        // background is supplied for it.
        return WidgetRenderer.render(
                scale,
                drawable,
                DesignJsonParser.parse(designJson, scale),
                context,
                ClockWidget.HOME_SIZE
        ).getBitmap();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with trackStop in onStop, so each visible period of this screen is reported as
        // "Share Activity".
        AnalyticsTracker.trackStart(this, "Share Activity");
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.trackStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 626 is the request code used by showCredentialsError. The result code is ignored, so
        // this screen always closes and must be reopened to share with the new credentials.
        if (requestCode == 626) {
            /*
            Returning from the configuration screen closes this activity too.
             */
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Callback called when uploading.
     */
    public interface UploadCallback {
        /**
         * Runs after the thumbnail without a background has been posted.
         */
        void onThumbnailUploaded();

        /**
         * Runs after the thumbnail with the editor background has been posted.
         */
        void onBackgroundUploaded();

        /**
         * Runs after the update-s3 request. It is not called when updateS3 is false.
         */
        void onUpdateS3Done();
    }

    /**
     * Uploads one single design.
     *
     * @param context          context
     * @param designJson       design json to update
     * @param designId         the id of design to be updated.
     * @param userName         user's name
     * @param password         user's password
     * @param uploadImages     flag whether to upload images too
     * @param updateS3         set to true to perform update on s3
     * @param uploadedCallback the callback of upload
     */
    public static void uploadDesign(Context context, JSONObject designJson, long designId, String userName, String password,
                                    boolean uploadImages, boolean updateS3, UploadCallback uploadedCallback) {
        try {
            // designJson is serialized once and parsed into two separate objects. Each render
            // works on its own copy, and designJson itself never reaches the renderer.
            String jsonText = designJson.toString();
            final JSONObject imageConfigs = new JSONObject(jsonText);
            final JSONObject configsForBackground = new JSONObject(jsonText);
            if (uploadImages) {
                // The first image has no background and the second uses the editor background.
                // Each request must return before its callback runs, and an exception stops the
                // sequence before any later upload.
                ApiClient.postBytes("https://api.designshare.example/rest/designs/" + designId + "/thumbnail",
                        ShareActivity.renderPngBytes(context, null, imageConfigs),
                        userName, password);
                if (uploadedCallback != null) {
                    uploadedCallback.onThumbnailUploaded();
                }
                ApiClient.postBytes("https://api.designshare.example/rest/designs/" + designId + "/thumbnail-bg",
                        renderPngBytes(context, context.getResources().
                                getDrawable(R.drawable.editor_bkg), configsForBackground),
                        userName, password);
                if (uploadedCallback != null) {
                    uploadedCallback.onBackgroundUploaded();
                }
            }
            if (updateS3) {
                // update-s3 is a POST with an empty body. When both flags are set, it is sent only
                // after both images.
                ApiClient.postString("https://api.designshare.example/rest/designs/" + designId + "/update-s3",
                        "",
                        userName, password);
                if (uploadedCallback != null) {
                    uploadedCallback.onUpdateS3Done();
                }
            }
        } catch (JSONException e) {
            // JSON errors become unchecked here, so the share task treats them as a generic
            // failure.
            throw new RuntimeException("Error parsing JSON.", e);
        }
    }

    /**
     * Internal method that renders a PNG image from design json.
     *
     * @param context          context
     * @param designJson       design json configuration
     * @param backgroundDrawable the background for the design
     * @return bytes of png image
     */
    private static byte[] renderPngBytes(Context context, Drawable backgroundDrawable, JSONObject designJson) {
        try {
            // The output size comes from the design's widgetSize, not the screen. The render at
            // device density is scaled to 60 percent of that size, so width 300 and height 200
            // give a 180x120 PNG on any display.
            final WidgetSize widgetSize = WidgetSize.valueOf(designJson.getString("widgetSize"));
            Bitmap bitmap = renderThumbnail(context, backgroundDrawable,
                    designJson, context.getResources().getDisplayMetrics().density);
            Log.d("MakeYourClock", "Rendered bitmap of size " + bitmap.getWidth() + "x" + bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    (int) (widgetSize.getWidth() * 0.60F),
                    (int) (widgetSize.getHeight() * 0.60F),
                    true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        } catch (JSONException e) {
            Log.w("MakeYourClock", "Error detecting widget size ", e);
            throw new RuntimeException("Error detecting widget size ", e);
        }
    }

    /**
     * Escapes every character above 127 as a Java-style unicode escape sequence.
     *
     * @param value string to escape
     * @return escaped string
     */
    public static String escapeUnicode(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only chars above 127 are escaped. ASCII passes unchanged, including the backslashes
            // and quotes JSONObject.toString already escaped.
            if (c > 127) {
                sb.append("\\u");
                String hex = Integer.toHexString(c);
                for (int j = 0; j < 4 - hex.length(); j++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
