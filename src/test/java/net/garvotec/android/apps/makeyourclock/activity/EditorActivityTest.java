/*
 * Drives EditorActivity under Robolectric through its buttons and dialogs, then checks the designs
 * it writes to the store from createConfigStore. Each test starts the activity with an optional
 * widget.size extra; add walks the category and element lists, save names and confirms a design,
 * and every dialog lookup or button click first idles the main looper so that dialogs posted by
 * earlier steps are showing. Designs are read back as JSON to check element counts, bounds and
 * sizes.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import net.garvotec.android.apps.makeyourclock.activity.actions.LabeledItem;
import net.garvotec.android.apps.makeyourclock.config.ElementCategory;
import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.editor.elements.ChoiceElement;
import net.garvotec.android.apps.makeyourclock.provider.ElementProvider;
import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.apps.makeyourclock.utils.DesignFiles;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    /**
     * Set by start; each test builds a fresh one.
     */
    private EditorActivity activity;

    @Test
    public void newDesignWithTwoPickedElementsIsSavedAndListedForItsSize() throws Exception {
        // Starting at SIZE_2X2 makes saved designs belong to that size, which getDesignNames
        // filters on.
        start(new Intent().putExtra("widget.size", "SIZE_2X2"));
        add(R.string.wc_minute_of_the_day_description);
        add(R.string.wc_hour_minute_description);
        click(dialog(), DialogInterface.BUTTON_POSITIVE); // the time format dialog, add mode
        assertEquals(2, activity.getEditor().getElements().getElements().size());

        save("Mine");
        final ElementStore.DesignStore store = EditorActivity.createConfigStore(activity);
        // Only Mine is listed at 2x2, its stored element array holds both elements, and the title
        // follows the saved name.
        assertEquals(new HashSet<String>(Arrays.asList("Mine")), DesignFiles.getDesignNames(store, WidgetSize.SIZE_2X2));
        assertEquals(2, store.getDesign("Mine").getJSONArray("elements").length());
        assertEquals("Mine", activity.getTitle());

        // After a delete the editor stays at its size, and the next design is saved at it.
        activity.findViewById(R.id.bDeleteDesign).performClick();
        // Confirming the delete removes Mine, so the later save at 2x2 must leave After as the
        // only name listed.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        add(R.string.wc_minute_of_the_day_description);
        save("After");
        assertEquals(new HashSet<String>(Arrays.asList("After")), DesignFiles.getDesignNames(store, WidgetSize.SIZE_2X2));
    }

    @Test
    public void draggingAnElementMovesItInTheSavedDesign() throws Exception {
        start(new Intent());
        add(R.string.wc_minute_of_the_day_description);
        save("Before");
        // The element just added is still selected, so its bounds give a point on it.
        final android.graphics.Rect bounds = activity.getEditor().getSelectedElement().getBounds();
        // Down on its center, a move 40 right and 30 down, and up there drag it; Before keeps the
        // old place so both saved copies can be compared.
        touch(MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY());
        touch(MotionEvent.ACTION_MOVE, bounds.centerX() + 40, bounds.centerY() + 30);
        touch(MotionEvent.ACTION_UP, bounds.centerX() + 40, bounds.centerY() + 30);
        save("After");

        final ElementStore.DesignStore store = EditorActivity.createConfigStore(activity);
        final JSONObject before = store.getDesign("Before").getJSONArray("elements").getJSONObject(0);
        final JSONObject after = store.getDesign("After").getJSONArray("elements").getJSONObject(0);
        assertTrue(after.getInt("boundsLeft") > before.getInt("boundsLeft"));
        assertTrue(after.getInt("boundsTop") > before.getInt("boundsTop"));
    }

    @Test
    public void editDialogChangesTheSelectedElementsFormat() {
        start(new Intent());
        add(R.string.wc_hour_minute_description);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // With the new element selected, the edit button is enabled.
        assertTrue(activity.findViewById(R.id.bEditElement).isEnabled());

        activity.findViewById(R.id.bEditElement).performClick();
        // Choosing the uppercase am/pm option in the 12-hour group turns the element into code
        // hh12mm with value ampm.append.uc.
        dialog().<android.widget.RadioGroup>findViewById(R.id.editor_dialog_12_hrs_clock_option_radiogroup)
                .check(R.id.editor_dialog_12_hrs_clock_option_add_ampm_uppercase);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        final ChoiceElement element = (ChoiceElement) activity.getEditor().getSelectedElement();
        assertEquals("hh12mm", element.getCode());
        assertEquals("ampm.append.uc", element.getValue());
    }

    @Test
    public void discardAsksAndGoesBackToTheSavedDesign() {
        start(new Intent());
        add(R.string.wc_minute_of_the_day_description);
        save("Mine");
        add(R.string.wc_minute_of_the_day_description);

        activity.findViewById(R.id.bDiscardChanges).performClick();
        // The discard button only asks: the unsaved second element stays until the positive button
        // reverts to the saved one-element Mine.
        assertEquals(2, activity.getEditor().getElements().getElements().size());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, activity.getEditor().getElements().getElements().size());
    }

    @Test
    public void restoreBringsBackTheDesignsOfTheBackup() throws Exception {
        // Opened on the application context; the restore results are read from it.
        final ElementStore.DesignStore store = EditorActivity.createConfigStore(
                org.robolectric.RuntimeEnvironment.getApplication());
        store.save("A", new JSONObject("{\"widgetSize\":\"SIZE_4X2\"}"));
        store.save("B", new JSONObject("{\"widgetSize\":\"SIZE_2X2\"}"));
        start(new Intent());
        // The backup taken here holds A and B; idling lets it finish.
        activity.findViewById(R.id.bBackup).performClick();
        idle();

        // Changing the store after the backup shows that restore replaces it: C disappears and B
        // returns with its 2x2 size.
        store.deleteDesign("B");
        store.save("C", new JSONObject());
        activity.findViewById(R.id.bRestore).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(new HashSet<String>(Arrays.asList("A", "B")), store.names());
        assertEquals("SIZE_2X2", store.getDesign("B").getString("widgetSize"));

        // a backup with an entry lacking its data keeps the designs there are
        Files.write(new File(Environment.getExternalStorageDirectory(), "make-your-clock-designs.json").toPath(),
                "[{\"title\":\"X\",\"data\":\"{}\"},{\"title\":\"Y\"}]".getBytes("UTF-8"));
        // The store ends with exactly A and B, so even the complete X entry is not taken in.
        activity.findViewById(R.id.bRestore).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(new HashSet<String>(Arrays.asList("A", "B")), store.names());
    }

    @Test
    public void anElementWithoutCategoryIsListedUnderOther() {
        start(new Intent());
        // A bare ChoiceElement with a meaning but no category set.
        final ChoiceElement element = new ChoiceElement();
        element.setElementMeaning("Loose");
        // The anonymous provider's initializer block fills its list before the editor is given it.
        activity.getEditor().setElementsProvider(new ElementProvider() {
            {
                getElements().add(element);
            }
        });
        activity.findViewById(R.id.bAddElement).performClick();
        // The element is found under OTHER, then by its meaning as the label.
        pick(ElementCategory.OTHER);
        pick("Loose");
        assertEquals(1, activity.getEditor().getElements().getElements().size());
    }

    @Test
    public void aFullVersionElementIsGreyedWithItsTransparencyKept() {
        start(new Intent());
        // Overriding isFullVersionOnly makes the element full-version only with no other change.
        final ChoiceElement element = new ChoiceElement() {
            @Override
            public boolean isFullVersionOnly() {
                return true;
            }
        };
        element.setElementMeaning("Pro");
        activity.getEditor().setElementsProvider(new ElementProvider() {
            {
                getElements().add(element);
            }
        });
        activity.findViewById(R.id.bAddElement).performClick();
        pick(ElementCategory.OTHER);
        final ListView list = dialog().getListView();
        // Row 0 is built straight from the adapter; the greyed icon's bitmap must keep an alpha
        // channel.
        final ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.spinner_icon_item_icon);
        assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().hasAlpha());
    }

    private void start(Intent intent) {
        // setClass keeps the caller's extras while pointing the intent at EditorActivity; setup
        // runs the activity through its start-up callbacks.
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), EditorActivity.class);
        activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
    }

    /**
     * The add flow: the clock category, then the element with that name.
     */
    private void add(int nameRes) {
        activity.findViewById(R.id.bAddElement).performClick();
        pick(ElementCategory.CLOCK);
        pick(activity.getString(nameRes));
    }

    private void pick(Object item) {
        final ListView list = dialog().getListView();
        final ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final Object row = adapter.getItem(i);
            // Categories match by identity, element rows by a LabeledItem label equal to the given
            // string.
            if (row == item || (row instanceof LabeledItem && ((LabeledItem) row).getLabel().equals(item))) {
                // A fresh row view is passed with position and id both i; idling then lets the
                // next dialog appear.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        // Fails the test when the item is not in the current dialog's list.
        throw new AssertionError(item + " not offered");
    }

    private void save(String name) {
        activity.findViewById(R.id.bSaveDesign).performClick();
        // The save dialog's text field takes the design name before confirming.
        dialog().<EditText>findViewById(R.id.value).setText(name);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    private void touch(int action, float x, float y) {
        // Down and event times are both 0 with no meta state; the event goes straight to the
        // editor view, bypassing the activity.
        activity.getEditor().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static AlertDialog dialog() {
        // Idling first makes a dialog posted by the last click the latest one.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
