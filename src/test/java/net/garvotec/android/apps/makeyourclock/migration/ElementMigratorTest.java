/*
 * Checks that ElementMigrator rewrites stored designs in the old format once and leaves designs
 * that already carry a widget size alone. Migration runs twice at density 2 to show that the
 * second run changes nothing. The migration version saved in preferences is what marks the work as
 * done.
 */
package net.garvotec.android.apps.makeyourclock.migration;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ElementMigratorTest {

    @Test
    public void migratesOldStoredDesignsOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ElementStore.DesignStore store = ElementStore.getInstance().openStore(context, "Editor");
        // This design has no widgetSize or formatVersion, which is what the migrator treats as
        // old.
        store.save("old", new JSONObject("{\"elements\":[{\"elementType\":\"lineElement\",\"code\":\"lineElement\","
                + "\"elementMeaning\":\"l\",\"boundsLeft\":100,\"boundsTop\":0,\"boundsRight\":200,\"boundsBottom\":2,"
                + "\"lineColor\":-1,\"shadow\":false}]}"));
        ElementList made = new ElementList();
        made.setWidgetSize(WidgetSize.SIZE_2X1);
        store.save("made", made.toJson());
        AppPreferences prefs = new AppPreferences(context);

        // Worked number: at density 2, boundsLeft 100 becomes 74, so the scaling is not a plain
        // division by the density.
        ElementMigrator.migrate(prefs, store, 2f);
        ElementMigrator.migrate(prefs, store, 2f);

        JSONObject migrated = store.getDesign("old");
        assertEquals("SIZE_4X2", migrated.getString("widgetSize"));
        assertEquals(1, migrated.getInt("formatVersion"));
        assertEquals(74, migrated.getJSONArray("elements").getJSONObject(0).getInt("boundsLeft"));
        assertEquals(1, prefs.getDesignMigrationVersion());
        // The "made" design was written by the current ElementList with SIZE_2X1 and must not be
        // turned into SIZE_4X2 like the old one.
        assertEquals("SIZE_2X1", store.getDesign("made").getString("widgetSize"));
    }
}
