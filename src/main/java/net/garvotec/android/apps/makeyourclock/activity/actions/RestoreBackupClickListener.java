/*
 * Replaces the stored designs with the contents of a backup file after the user confirms. The file
 * given by SaveDesignListener.getDesignFile is read into one string and parsed as a JSON array of
 * entries. Only when all entries parse is the store cleared with removeAll and refilled. A message
 * dialog then reports success, a parse error, or a read error with the file path and exception
 * text.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestoreBackupClickListener implements View.OnClickListener {

    private Context context;
    private ElementStore.DesignStore designStore;

    public RestoreBackupClickListener(Context context, ElementStore.DesignStore designStore) {
        this.context = context;
        this.designStore = designStore;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.showConfirmation(context, R.string.confirm_restore_title, R.string.confirm_restore_text, new DialogHelper.ConfirmAction() {
            @Override
            public void onConfirmed() {
                final File inputFile = SaveDesignListener.getDesignFile(context);
                FileReader reader = null;
                try {
                    // A missing file throws FileNotFoundException, which is an IOException, so it
                    // ends in the read-error dialog.
                    reader = new FileReader(inputFile);
                    final BufferedReader bufferedReader = new BufferedReader(reader);
                    final StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        // Lines are joined without separators, and JSON needs no newlines between
                        // tokens, so the text parses the same.
                        stringBuilder.append(line);
                    }
                    try {
                        // The whole file, each entry included, must parse before removeAll runs. A
                        // malformed file keeps the existing designs.
                        final JSONArray jsonArray = new JSONArray(stringBuilder.toString());
                        // A LinkedHashMap keeps the file's order for saving. Duplicate titles
                        // collapse: entries [A, B, A] save two designs, with A holding the later
                        // data but keeping the first position.
                        final Map<String, JSONObject> designs = new LinkedHashMap<String, JSONObject>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final JSONObject designJson = jsonArray.getJSONObject(i);
                            // Each entry needs a "title" and a "data" string that holds the
                            // design's JSON.
                            designs.put(designJson.getString("title"), new JSONObject(designJson.getString("data")));
                        }
                        designStore.removeAll();
                        for (Map.Entry<String, JSONObject> design : designs.entrySet()) {
                            designStore.save(design.getKey(), design.getValue());
                        }
                        // The success dialog appears only after the loop has saved every entry.
                        DialogHelper.showMessage(context,
                                null,
                                R.string.file_restored_title,
                                R.string.file_restored_text);

                    } catch (JSONException e) {
                        Log.e("MakeYourClock", "Error occurred while parsing" + inputFile.getAbsolutePath());
                        DialogHelper.showMessage(context,
                                R.string.error_parsing_file_title,
                                R.string.error_parsing_file_text,
                                inputFile.getAbsolutePath(), e.getMessage());

                    }
                } catch (IOException e) {
                    Log.e("MakeYourClock", "Error occurred while reading " + inputFile.getAbsolutePath());
                    // Read errors show the path and the exception message so the failing file can
                    // be identified.
                    DialogHelper.showMessage(context,
                            R.string.error_reading_from_file_title,
                            R.string.error_reading_from_file_text,
                            inputFile.getAbsolutePath(), e.getMessage());

                } finally {
                    // reader stays null when the FileReader constructor throws, so there is
                    // nothing to close then. The BufferedReader only wraps it and gets no separate
                    // close. A failure while closing is only logged.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e1) {
                            Log.e("MakeYourClock", "Error closing file reader for " + inputFile.getAbsolutePath());
                        }
                    }
                }
            }
        });
    }
}
