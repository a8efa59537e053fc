package net.garvotec.android.apps.makeyourclock.migration;

import android.util.Log;

import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.DesignFiles;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs element migrations.
 */
public class ElementMigrator {

    /**
     * Migrates stored designs step by step from the stored migration version to the current one.
     *
     * @param prefs            app preferences to carry current values of the settings
     * @param designStore      design store, where serialized design elements are stored
     * @param previewToDpScale scale that is used to convert scale of the display to editor
     */
    public static void migrate(final AppPreferences prefs, final ElementStore.DesignStore designStore, final float previewToDpScale) {
        // Version 0 means no step has run yet. A stored version of 1 or higher skips the loop
        // entirely.
        final int currentDesignMigrationVersion = prefs.getDesignMigrationVersion();

        for (int version = currentDesignMigrationVersion; version < 1; version++) {
            migrateStep(version, version + 1, designStore, previewToDpScale);
            // The version is saved after each step, so an interrupted run resumes at the first
            // unfinished step and does not replay finished ones.
            prefs.setDesignMigrationVersion(version + 1);
        }
    }

    /**
     * Only the 0 to 1 step exists. Any other pair of versions leaves the designs untouched.
     */
    private static void migrateStep(final int from, final int to, final ElementStore.DesignStore designStore, final float previewToDpScale) {
        if (from == 0 && to == 1) {
            for (String name : DesignFiles.getDesignNames(designStore, null)) {
                final String designData = designStore.getDesign(name, null);
                try {
                    // Designs made since (format 1) are already in the current form.
                    if (new JSONObject(designData).optInt("formatVersion", 0) >= 1) {
                        continue;
                    }
                    ElementList elementList = new ElementList();
                    elementList.load(new JSONObject(designData));
                    elementList.setWidgetSize(WidgetSize.SIZE_4X2);
                    elementList.setPreviewToDpScale(previewToDpScale);
                    elementList.setFormatVersion(1);

                    //shift all elements by a fixed scaled offset
                    elementList.translate((int) (-26 * previewToDpScale / 2), 0);
                    // The offset above is truncated toward zero: a scale of 1.5 gives -19.5, so
                    // elements move 19 to the left.
                    designStore.save(name, elementList.toJson());

                } catch (JSONException e) {
                    // A design that fails to parse is logged and left as stored. The version still
                    // advances afterwards, so that design is not retried.
                    Log.e("MakeYourClock", "Error occured when converting.", e);
                }
            }
        }
    }
}
