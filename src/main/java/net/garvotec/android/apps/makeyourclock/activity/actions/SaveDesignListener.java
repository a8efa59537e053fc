/*
 * Exports every stored design into one JSON file at the root of external storage. The file holds
 * an array of objects, each with a "title" field for the design name and a "data" field for the
 * stored design, and the array order is the order getDesignNames returns. Each save overwrites the
 * previous file. A write failure shows an error message naming the path and the cause, and any
 * other failure shows a generic creation error.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import net.garvotec.android.apps.makeyourclock.storage.ElementStore.DesignStore;
import net.garvotec.android.apps.makeyourclock.utils.DesignFiles;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listener that will save all designs to a file.
 */
public class SaveDesignListener implements View.OnClickListener {
	private Context context;
	private DesignStore designStore;

	public SaveDesignListener(Context context, DesignStore designStore) {
		this.context = context;
		this.designStore = designStore;
	}

	@Override
	public void onClick(View v) {
		File file = getDesignFile(context);
		try {
			JSONArray allDesigns = new JSONArray();
			// Names come from DesignFiles with a null second argument, and each name is then
			// loaded through the same store.
			for (String designName : DesignFiles.getDesignNames(designStore, null)) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("title", designName);
				jsonObject.put("data", designStore.getDesign(designName, null));
				allDesigns.put(jsonObject);
			}
			FileWriter fileWriter = null;
			try {
				// FileWriter replaces any existing file and writes with the platform default
				// charset.
				fileWriter = new FileWriter(file);
				fileWriter.write(allDesigns.toString());

				// The success message is shown before the writer is closed in the finally block,
				// so a failing close is still caught by the outer handler after that message.
				DialogHelper.showMessage(context, null,
						R.string.file_saved_title, R.string.file_saved_text,
						new Object[]{file.getAbsolutePath()});
			} catch (IOException e) {
				Log.e("MakeYourClock", "Error saving to file " + file.getAbsolutePath() + ".", e);
				// Only IOExceptions from opening or writing reach this handler.
				DialogHelper.showMessage(context, R.string.error_saving_to_file_title, R.string.error_saving_to_file_text, new Object[]{file.getAbsolutePath(), e.getMessage()});
			} finally {
				if (fileWriter != null) {
					fileWriter.close();
				}
			}
		} catch (Exception e) {
			// The outer handler catches JSON building errors and a failing close().
			Log.e("MakeYourClock", "Error marshaling file " + file.getAbsolutePath() + ".", e);
			DialogHelper.showMessage(context, R.string.error_creating_text_title, R.string.error_creating_text_text);
		}

	}

	/**
	 * The file name is fixed, so every export writes the same file in the external storage root.
	 */
	static File getDesignFile(Context context) {
		File sd = Environment.getExternalStorageDirectory();
		return new File(sd, "make-your-clock-designs.json");
	}

}
