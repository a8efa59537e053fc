/*
 * Opens a clock design from a URI and hands it to ItemDetailActivity. A file or content URI is
 * read on a background AsyncTask, checked to begin with a JSON object after optional whitespace,
 * and passed on as text with a fixed import author and id 0. Any other URI has its path decoded
 * from Base62 into a gallery design id, and that design's content and info documents are fetched
 * and turned into the same set of intent extras. Every failure shows a message dialog whose button
 * finishes this activity. On success the detail screen is started and this activity stays open.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignInfo;
import net.garvotec.android.apps.makeyourclock.utils.AnalyticsTracker;
import net.garvotec.android.apps.makeyourclock.utils.ApiClient;
import net.garvotec.android.apps.makeyourclock.utils.DeleteTask;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.apps.makeyourclock.utils.ThemeHelper;
import net.garvotec.android.encoding.Base62;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemDownloadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeHelper.applyTheme(this);

        // The URI is expected to be present; its scheme alone chooses the local-file branch or the
        // gallery branch below.
        final Uri data = this.getIntent().getData();

        Log.d("MakeYourClock", "Processing URI=" + data);
        if (data.getScheme().equals("file") || data.getScheme().equals("content")) {
            // The indeterminate progress dialog is dismissed in onPostExecute on every outcome,
            // success or error.
            final ProgressDialog progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.please_wait), true);
            new AsyncTask() {

                // Written by doInBackground and read by onPostExecute, which AsyncTask runs after
                // the background step has finished. A non-null errorResId means json must be
                // ignored.
                String json = null;
                Integer errorResId = null;

                @Override
                protected Object doInBackground(Object... objects) {
                    // the file is closed however the reading ends
                    try (InputStream is = ItemDownloadActivity.this.getContentResolver().openInputStream(data);
                         Reader input = new BufferedReader(new InputStreamReader(is))) {
                        StringBuilder json = new StringBuilder();
                        // Stays true until the first non-whitespace character is seen; leading
                        // whitespace is dropped, and that first visible character must be an
                        // opening brace.
                        boolean inFileFormat = true;
                        for (int currentChar = input.read(); currentChar != -1; currentChar = input.read()) {
                            final char ch = (char) currentChar;
                            if (inFileFormat) {
                                // skip whitespace
                                if (Character.isSpace(ch)) {
                                    continue;
                                } else {
                                    // Example: "\n  {\"name\":\"A\"}" skips the newline and two
                                    // spaces, then copies from the brace onward; "x{...}" stops at
                                    // once with the invalid-format message.
                                    if (currentChar == '{') {
                                        inFileFormat = false;
                                    } else {
                                        errorResId = R.string.item_download_activity_invalid_file_format;
                                        break;
                                    }
                                }
                            }
                            // Once the brace is seen, every character, whitespace included, is
                            // copied unchanged, so the file body reaches JSONObject exactly as
                            // stored.
                            json.append(ch);
                        }
                        // Assigns the field; inside the try block the local builder with the same
                        // name hides it.
                        this.json = json.toString();
                    } catch (FileNotFoundException e) {
                        Log.w("MakeYourClock", "Error opening " + data, e);
                        // Opening failures and read failures map to different messages; in both
                        // cases json stays null and only errorResId is checked afterwards.
                        errorResId = R.string.item_download_activity_error_opening;
                    } catch (IOException e) {
                        errorResId = R.string.item_download_activity_error_reading;
                        Log.w("MakeYourClock", "I/O Error reading " + data, e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    progressDialog.dismiss();
                    if (errorResId != null) {
                        DialogHelper.showMessage(ItemDownloadActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ItemDownloadActivity.this.finish();
                            }
                        }, R.string.error_parsing_file_title, errorResId, data.toString());
                    } else {
                        try {
                            // An empty or whitespace-only file passes the reading step as an empty
                            // string and fails here, so it gets the parse-error dialog rather than
                            // the invalid-format one.
                            final JSONObject jsonObject = new JSONObject(json);
                            String designAuthor = getResources().getString(R.string.item_download_activity_meta_data_author_import);
                            String description = jsonObject.optString("description");
                            String name = jsonObject.optString("name");
                            Intent intent = new Intent(ItemDownloadActivity.this, ItemDetailActivity.class);
                            intent.putExtra("design.author", designAuthor);
                            // A local import has no gallery id, so 0 is sent. Name and description
                            // come from optString and are empty strings when the keys are absent.
                            intent.putExtra("design.id", 0L);
                            intent.putExtra("design.description", description);
                            intent.putExtra("design.name", name);
                            // The text as read is forwarded, not a re-serialisation of the parsed
                            // object, so its formatting and key order are kept.
                            intent.putExtra("jsonContent", json);

                            ItemDownloadActivity.this.startActivity(intent);
                        } catch (JSONException e) {
                            Log.w("MakeYourClock", "Error parsing loaded data...", e);
                            DialogHelper.showMessage(ItemDownloadActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ItemDownloadActivity.this.finish();
                                }
                            }, R.string.error_parsing_loaded_data_title, R.string.error_parsing_loaded_data_body, e.toString());
                        }
                    }
                    // Runs after success and after both error paths of the file branch; the
                    // gallery branch never calls it.
                    AnalyticsTracker.endTask(ItemDownloadActivity.this);
                }
            }.execute();
        } else {
            // Example: a path "/3d7/" loses one slash at each end and becomes "3d7" before
            // decoding.
            String secureUid = data.getPath();
            if (secureUid.startsWith("/")) {
                secureUid = secureUid.substring(1);
            }
            if (secureUid.endsWith("/")) {
                secureUid = secureUid.substring(0, secureUid.length() - 1);
            }
            final long designId = Base62.decode(secureUid);
            new DeleteTask(ItemDownloadActivity.this) {

                public String infoJson;
                public String contentJson;

                @Override
                public void runInBackground() {
                    // The URL is built from the re-encoded id, not from the raw path text.
                    String baseUrl = "https://gallery.designs.example/" + Base62.encode(designId);
                    String contentUrl = baseUrl + "/content.json";
                    String infoUrl = baseUrl + "/info.json";

                    // Content is kept as text and info as re-serialised JSON; both are parsed
                    // again in onPostExecute.
                    contentJson = ApiClient.fetchString(contentUrl);
                    infoJson = ApiClient.fetchJson(infoUrl).toString();
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    Intent intent = new Intent(ItemDownloadActivity.this, ItemDetailActivity.class);
                    try {
                        // Any failure here, including a null fetch result or a malformed document,
                        // is caught by the broad catch below and shown as the parse-error dialog.
                        DesignInfo design = DesignInfo.fromJson(new JSONObject(infoJson));
                        JSONObject contentJsonObject = new JSONObject(contentJson);
                        // The fetched content is tagged with the gallery id it came from before
                        // being passed on. The file branch instead forwards its text untouched.
                        contentJsonObject.put("derivedFrom", design.getId());
                        intent.putExtra("design.author", design.getAuthor());
                        intent.putExtra("design.authorId", design.getUserId());
                        intent.putExtra("design.id", design.getId());
                        intent.putExtra("design.description", design.getDescription());
                        intent.putExtra("design.name", design.getName());
                        intent.putExtra("design.lastUpdatedOn", design.getLastUpdatedMillis());
                        intent.putExtra("jsonContent", contentJsonObject.toString());
                        ItemDownloadActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        Log.w("MakeYourClock", "Error parsing loaded data...", e);
                        DialogHelper.showMessage(ItemDownloadActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ItemDownloadActivity.this.finish();
                            }
                        }, R.string.error_parsing_loaded_data_title, R.string.error_parsing_loaded_data_body, e.toString());
                    }
                }
            }.execute();
        }
    }

    /**
     * Tracking starts and stops with the screen's visible lifetime.
     */
    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackStart(this, "Item Download Activity");
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.trackStop(this);
    }


}
