/*
 * Exercises login, publishing and refreshing of shared designs against a StubServer started over a
 * temporary directory. startServer writes a users file for the server and points the "mycw.server"
 * system property at it; stopServer puts back the old value. Uploads finish later, so the tests
 * wait by polling the main looper through await, and awaitDialog picks out each new AlertDialog by
 * its positive button label. share seeds credentials and a saved design named "Mine", then presses
 * the share button. localId reads back the internetId that an upload writes into that saved
 * design.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignFetcher;
import net.garvotec.android.apps.makeyourclock.utils.ApiClient;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.encoding.Base62;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * A minimal 4x2 design holding one rectangle, in the JSON layout the config store saves. Its
     * widgetSize is checked again after it is fetched back from the server.
     */
    static final String DESIGN = "{\"widgetSize\":\"SIZE_4X2\",\"formatVersion\":1,\"backgroundColor\":-16776961,\"elements\":["
            + "{\"elementType\":\"rectangleElement\",\"code\":\"rectangleElement\",\"elementMeaning\":\"r\",\"boundsLeft\":10,"
            + "\"boundsTop\":10,\"boundsRight\":120,\"boundsBottom\":60,\"rectColor\":-256,\"shadow\":false,\"background\":\"FILLED\"}]}";

    private StubServer server;
    private String previousServer;
    /**
     * Holds the dialog returned by the last awaitDialog call. The next wait ignores it, so a
     * dialog left showing cannot satisfy two waits in a row.
     */
    private Dialog lastSeen;

    @Before
    public void startServer() throws Exception {
        File dir = Files.createTempDirectory("share").toFile();
        Files.write(new File(dir, "users.txt").toPath(), "bob:pw1\nann:secret\n".getBytes("UTF-8"));
        // Port 0 lets the server take any free port, and url() then gives the address the app
        // reads from the property.
        server = StubServer.start(0, dir);
        previousServer = System.getProperty("mycw.server");
        System.setProperty("mycw.server", server.url());
    }

    @After
    public void stopServer() {
        System.setProperty("mycw.server", previousServer);
        server.stop();
    }

    /** Runs the main looper until a new dialog with the given positive button shows. */
    private AlertDialog awaitDialog(final int positiveLabel) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != lastSeen && d instanceof AlertDialog && d.isShowing()
                        && ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()
                        .equals(RuntimeEnvironment.getApplication().getString(positiveLabel));
            }
        });
        // Recorded only after the condition holds, so it is the dialog that just matched.
        lastSeen = ShadowDialog.getLatestDialog();
        return (AlertDialog) lastSeen;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Each round first checks the condition. If it is false, the round fails once 20000 ms
        // have passed, otherwise idles the main looper so posted callbacks run, and sleeps 20 ms.
        // A condition that is already true returns without any idling.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void login(Activity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.sharingUsername)).setText(user);
        ((EditText) activity.findViewById(R.id.sharingPassword)).setText(password);
        activity.findViewById(R.id.bSaveUserNamePassword).performClick();
    }

    @Test
    public void wrongLoginIsRefusedAndARightOneStoresNameAndUserId() throws Exception {
        final Activity activity = Robolectric.buildActivity(ManageActivity.class).setup().get();
        final AppPreferences prefs = new AppPreferences(activity);
        login(activity, "ann", "wrong");
        // A wrong password ends on the dialog that offers password recovery, and no user name is
        // stored, so it reads back as an empty string.
        awaitDialog(R.string.manage_activity_validation_button_go_to_password_recovery);
        assertEquals("", prefs.getUsername());

        login(activity, "ann", "secret");
        awaitDialog(android.R.string.ok);
        assertEquals("ann", prefs.getUsername());
        // The stored user id is the one the server reports. With the users file above, the test
        // expects 2 for the second account listed.
        assertEquals(2, prefs.getUserId());
    }

    private ShareActivity share(String description) throws Exception {
        final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.setUsername("ann");
        prefs.setPassword("secret");
        // The design is saved before the activity is built, because the activity finds it by the
        // "designName" extra.
        EditorActivity.createConfigStore(RuntimeEnvironment.getApplication()).save("Mine", new JSONObject(DESIGN));
        final ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("designName", "Mine")).setup().get();
        ((EditText) activity.findViewById(R.id.shareDescription)).setText(description);
        activity.findViewById(R.id.bShareButton).performClick();
        return activity;
    }

    private static long localId(Activity activity) {
        return EditorActivity.createConfigStore(activity).getDesign("Mine").optLong("internetId");
    }

    @Test
    public void publishUpdateAndDelete() throws Exception {
        final ShareActivity activity = share("first");
        awaitDialog(R.string.item_detail_button_share_link);
        final long id = localId(activity);
        assertTrue(id > 0);
        assertEquals("first", ApiClient.fetchJson("http://x/rest/designs/" + id).getString("description"));
        // The local copy is a gzipped file at the path DesignFetcher derives from the id, and it
        // carries the same internetId.
        assertEquals(id, new JSONObject(DesignFetcher.gunzip(DesignFetcher.designFilePath(activity, id))).getLong("internetId"));
        // The public content path uses the Base62 form of the numeric id, while the REST path
        // above uses the plain number.
        assertEquals("SIZE_4X2", ApiClient.fetchJson("http://x/" + Base62.encode(id) + "/content.json").getString("widgetSize"));

        ((EditText) activity.findViewById(R.id.shareDescription)).setText("second");
        activity.findViewById(R.id.bShareButton).performClick();
        awaitDialog(R.string.item_detail_button_share_link);
        // Sharing again while an id is stored updates the same server record instead of adding
        // one. The id stays the same and the list holds one entry.
        assertEquals(id, localId(activity));
        final JSONArray designs = new JSONArray(ApiClient.fetchString("http://x/rest/designs"));
        assertEquals(1, designs.length());
        assertEquals("second", designs.getJSONObject(0).getString("description"));

        // Delete first asks for confirmation. Clicking that dialog's positive button starts the
        // removal, which ends with the activity finishing.
        activity.findViewById(R.id.bDeleteDesign).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("[]", ApiClient.fetchString("http://x/rest/designs").trim());
        // optLong gives 0 when internetId is absent, so 0 here means the key was dropped from the
        // saved design.
        assertEquals(0, localId(activity));
        // -1 is only the default for a missing extra, so this check also proves the extra was set.
        assertEquals(id, shadowOf(activity).getResultIntent().getLongExtra("designRemoved", -1));
    }

    @Test
    public void descriptionOver450CharactersIsRefused() throws Exception {
        // new char[451] holds 451 NUL characters, each replaced by 'a'. The resulting
        // 451-character string is one over the 450 limit that the error message reports.
        share(new String(new char[451]).replace('\0', 'a'));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_activity_error_description_too_long_body, 451, 450),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The refused description never reaches the server, whose design list stays an empty JSON
        // array.
        assertEquals("[]", ApiClient.fetchString("http://x/rest/designs").trim());
    }

    @Test
    public void eachRefreshUploadsTheSharedDesignsAndCloses() throws Exception {
        // internetId 5 marks the design as shared, so the refresh has something to upload.
        EditorActivity.createConfigStore(RuntimeEnvironment.getApplication()).save("Mine", new JSONObject(DESIGN).put("internetId", 5));
        final ActivityController<RefreshS3Activity> controller = Robolectric.buildActivity(RefreshS3Activity.class).setup();
        final RefreshS3Activity activity = controller.get();
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.bUpdateS3).performClick();
            // turning the device keeps this screen, its dialog and its one update
            final Configuration turned = new Configuration(activity.getResources().getConfiguration());
            turned.orientation = i == 0 ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
            // assertSame shows the configuration change did not recreate the activity. The
            // progressDialog and updateStep checked next therefore belong to the instance that
            // started the update.
            assertSame(activity, controller.configurationChange(turned).get());
            assertTrue(activity.progressDialog.isShowing());
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return !activity.progressDialog.isShowing();
                }
            });
            // After each of the two rounds updateStep is 1, so turning the device during the
            // update neither repeats nor skips the step.
            assertEquals(1, activity.updateStep);
        }
    }
}
