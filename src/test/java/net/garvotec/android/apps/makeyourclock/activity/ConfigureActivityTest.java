/*
 * Drives ConfigureActivity_4x2 for widget id 5 under Robolectric, through the design store named
 * Editor and that widget's AppPreferences. start seeds the store, sets connectivity and preference
 * flags, then builds and lays out the activity so its list rows exist; helpers find rows by view
 * id or by text and click them, idling the main looper so posted work runs. The tests cover
 * choosing, deleting and saving a design, the prompt shown online and offline when no design fits
 * the size, and storing the click action.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.activity.xml.ConfigureActivity_4x2;
import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.makeyourclock.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigureActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Opened once per test instance, and the delete test shows the activity works on this same
     * store.
     */
    private final ElementStore.DesignStore store = ElementStore.getInstance().openStore(context, "Editor");

    private ConfigureActivity_4x2 start(boolean online, String... designs) throws Exception {
        for (String name : designs) {
            store.save(name, new JSONObject().put("widgetSize", "SIZE_4X2"));
        }
        // A 1x1 design is always added, and the 4x2 chooser must leave it out.
        store.save("small", new JSONObject().put("widgetSize", "SIZE_1X1"));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online keeps the default active network; offline sets none, which decides whether the
        // empty-store prompt offers the gallery or the editor.
        shadowOf(cm).setActiveNetworkInfo(online ? cm.getActiveNetworkInfo() : null);
        // Stored before the activity is built so that setup already reads these flags.
        new AppPreferences(context).setDontShowAgain(true);
        new AppPreferences(context).setShowWelcomeWizard(false);
        new AppPreferences(context).setDesignMigrationVersion(1);
        // Widget id 5 is the key under which the tests read the per-widget preferences.
        Intent intent = new Intent(context, ConfigureActivity_4x2.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5);
        ConfigureActivity_4x2 activity = Robolectric.buildActivity(ConfigureActivity_4x2.class, intent).setup().get();
        // Without a measure and layout pass the ListView has no child rows for row, clickText or
        // clickRow to search.
        layout(activity);
        return activity;
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A 4000-pixel-tall window lets every preference row exist as a child at once, so none is
        // missed for lying off screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row whose view holds the given id. */
    private static View row(ConfigureActivity activity, int id) {
        // Searches only laid-out children and throws an AssertionError when no row holds the id.
        ListView list = activity.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view " + id);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickingTheSecondDesignAndSavingConfiguresTheWidget() throws Exception {
        ConfigureActivity_4x2 activity = start(true, "alpha", "beta");
        AppPreferences widgetPrefs = new AppPreferences(context, 5);
        // With designs saved, setup has already given the widget the first one, alpha.
        assertEquals("alpha", widgetPrefs.getTemplateName());

        ((View) row(activity, R.id.ivp_frame).getParent()).performClick();
        // Clicking the preview frame's parent row opened the design chooser, which lists alpha and
        // beta but not the 1x1 design.
        ListView designs = latestDialog().getListView();
        assertEquals(2, designs.getAdapter().getCount());
        // Position 1 is beta; the pick reaches the widget's preferences at once, before any save.
        designs.performItemClick(null, 1, 1);
        assertEquals("beta", widgetPrefs.getTemplateName());
        // Laid out again so the preview row shows the new title.
        layout(activity);
        View preview = (View) row(activity, R.id.ivp_frame).getParent();
        assertEquals("beta", ((TextView) preview.findViewById(android.R.id.title)).getText().toString());

        clickText(activity, context.getString(R.string.cfg_save_and_close));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The OK result carries widget id 5 back, and the first broadcast asks for an update of
        // that widget alone.
        assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(widgetPrefs.isConfigured());
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertArrayEquals(new int[]{5}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }

    private static void clickText(ConfigureActivity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getListView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view showing the text; with no match, found.get(0) throws
        // IndexOutOfBoundsException.
        click(found.get(0));
    }

    private static void clickRow(ConfigureActivity activity, String text) {
        ListView list = activity.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<View>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                // Child index i becomes an adapter position by adding the first visible position.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void click(View view) {
        view.performClick();
        // Idling runs work the click posted, such as showing a dialog, before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletingTheSelectedDesignSelectsTheNext() throws Exception {
        ConfigureActivity_4x2 activity = start(true, "alpha", "beta");
        // The delete button on the preview row asks for confirmation; the positive button removes
        // the selected alpha and moves the widget to beta.
        row(activity, R.id.ivp_delete_buttom).performClick();
        click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(store.contains("alpha"));
        assertEquals("beta", new AppPreferences(context, 5).getTemplateName());
    }

    @Test
    public void emptyStoreOnlineOffersTheGallery() throws Exception {
        // Only the 1x1 design exists, so nothing fits and a prompt appears; online, its negative
        // button is hidden.
        ConfigureActivity_4x2 activity = start(true);
        AlertDialog prompt = latestDialog();
        assertEquals(View.GONE, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery gets the size in its short 4x2 form and is told to finish after its first
        // save.
        assertEquals("4x2", gallery.getStringExtra("widgetSize"));
        assertTrue(gallery.getBooleanExtra("finish.after.firstSave", false));
    }

    @Test
    public void emptyStoreOfflineOffersTheEditorAndCancels() throws Exception {
        ConfigureActivity_4x2 activity = start(false);
        AlertDialog prompt = latestDialog();
        click(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets the enum-style size name, unlike the gallery's short form.
        assertEquals("SIZE_4X2", editor.getStringExtra("widget.size"));
        // in this task, so its result comes back when it closes rather than at once
        assertEquals(0, editor.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Offline, the negative button still offers the gallery, and the neutral one cancels the
        // whole configuration.
        assertEquals(context.getString(R.string.alert_dialog_gallery), prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        click(prompt.getButton(AlertDialog.BUTTON_NEUTRAL));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void clickActionIsStoredForTheWidget() throws Exception {
        ConfigureActivity_4x2 activity = start(true, "alpha");
        // The app picker stays disabled until the start_app action is chosen.
        assertFalse(activity.findPreference("pickApp").isEnabled());
        clickRow(activity, context.getString(R.string.cfg_on_click_action));
        android.app.AlertDialog choices = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 5 is the entry that the assertion below expects to be start_app.
        shadowOf(choices).clickOnItem(5);
        // the list posts its dismiss to the dialog's window, which runs no traversals here
        choices.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("start_app", new AppPreferences(context, 5).getOnClickAction());
        assertTrue(activity.findPreference("pickApp").isEnabled());
    }
}
