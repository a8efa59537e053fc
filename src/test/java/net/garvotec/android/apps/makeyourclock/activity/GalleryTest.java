/*
 * Runs the design gallery, detail and download screens against a local StubServer that serves JSON
 * design files from a temporary folder and is selected through the mycw.server system property.
 * startServer writes three designs, two 4x2 and one 2x2, all with the same CONTENT, and stopServer
 * restores the property and stops the server. Because loading happens in the background, await
 * keeps idling the main looper until a condition holds or ten seconds pass. The tests cover size
 * filtering, passing a saved design back to the caller, saving and counting a download, and
 * opening designs from gallery links and files.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.garvotec.android.apps.makeyourclock.activity.gallery.DesignInfo;
import net.garvotec.android.apps.makeyourclock.activity.gallery.ListAdapterWrapper;
import net.garvotec.android.apps.makeyourclock.utils.ApiClient;
import net.garvotec.android.encoding.Base62;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * A full design with a single rectangle element; tests compare it with the jsonContent extra
     * to show it passes through unchanged.
     */
    static final String CONTENT = "{\"widgetSize\":\"SIZE_4X2\",\"formatVersion\":1,\"backgroundColor\":-16776961,\"elements\":["
            + "{\"elementType\":\"rectangleElement\",\"code\":\"rectangleElement\",\"elementMeaning\":\"r\",\"boundsLeft\":10,"
            + "\"boundsTop\":10,\"boundsRight\":120,\"boundsBottom\":60,\"rectColor\":-256,\"shadow\":false,\"background\":\"SOLID_COLOR\"}]}";

    private StubServer server;
    /**
     * Kept so stopServer can put the property back after each test.
     */
    private String previousServer;

    @Before
    public void startServer() throws Exception {
        File dir = Files.createTempDirectory("gallery").toFile();
        // Each design is written as designs/<id>.json under the folder handed to the server.
        new File(dir, "designs").mkdir();
        design(dir, 7, "Sunrise", "4x2", 1);
        design(dir, 8, "Dusk", "4x2", 2);
        design(dir, 9, "Square", "2x2", 1);
        server = StubServer.start(0, dir);
        previousServer = System.getProperty("mycw.server");
        System.setProperty("mycw.server", server.url());
    }

    @After
    public void stopServer() {
        System.setProperty("mycw.server", previousServer);
        server.stop();
    }

    private static void design(File dir, long id, String name, String size, long userId) throws Exception {
        // The content is embedded as a JSON object, not a quoted string, and the author is u
        // followed by the user id.
        Files.write(new File(dir, "designs/" + id + ".json").toPath(), ("{\"id\":" + id + ",\"name\":\"" + name
                + "\",\"description\":\"d\",\"author\":\"u" + userId + "\",\"userId\":" + userId + ",\"widgetSize\":\"" + size
                + "\",\"content\":" + CONTENT + "}").getBytes("UTF-8"));
    }

    /** Runs the main looper until the condition holds (background work finishing meanwhile). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Checks the condition before each pass, fails with timed out after ten seconds, and
        // sleeps 20 ms between passes so background threads can finish.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void galleryListsTheDesignsOfTheGivenSizeOnlyAndPassesASavedOneBack() throws Exception {
        // Asks for 4x2 designs and to finish after the first save.
        final Activity activity = Robolectric.buildActivity(WebGalleryActivity.class,
                new Intent().putExtra("widgetSize", "4x2").putExtra("finish.after.firstSave", true)).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        final ListAdapterWrapper wrapper = (ListAdapterWrapper) list.getAdapter();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // the list lays out its rows; the pending last row loads the next page
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
                // While the pending row remains, the wrapper counts more than the inner adapter;
                // equal counts mean loading is done.
                return wrapper.getCount() == wrapper.getAdapter().getCount();
            }
        });
        final List<String> names = new ArrayList<String>();
        final ListAdapter designs = wrapper.getAdapter();
        for (int i = 0; i < designs.getCount(); i++) {
            names.add(((DesignInfo) designs.getItem(i)).getName());
        }
        // Square, being 2x2, is left out; the two 4x2 designs come in the order Dusk, Sunrise.
        assertEquals("[Dusk, Sunrise]", names.toString());

        // a click opens the detail screen; the design it saves goes back to the gallery's caller
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Started for a result, so the detail screen's answer comes back to the gallery.
        final Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("Sunrise", detail.getStringExtra("design.name"));
        assertTrue(detail.getBooleanExtra("finish.after.firstSave", false));
        assertEquals(CONTENT, detail.getStringExtra("jsonContent"));
        // An OK result with just.loaded finishes the gallery and passes the name on unchanged.
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("just.loaded", "Sunrise 2"));
        assertTrue(activity.isFinishing());
        assertEquals("Sunrise 2", shadowOf(activity).getResultIntent().getStringExtra("just.loaded"));
    }

    @Test
    public void savingADesignStoresItCountsTheDownloadAndAnswersTheCaller() throws Exception {
        // The extras describe design 7 as the gallery would pass it, with the content inline.
        final Intent intent = new Intent().putExtra("design.id", 7L).putExtra("design.authorId", 1L)
                .putExtra("design.name", "Sunrise").putExtra("design.author", "u1")
                .putExtra("finish.after.firstSave", true).putExtra("jsonContent", CONTENT);
        final ItemDetailActivity activity = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().pause().resume().get();
        // set up again on each resume: still one banner
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.adsFrame)).getChildCount());
        // The download menu item asks for confirmation; the positive button starts the save in the
        // background, and the activity finishes when it is done.
        shadowOf(activity).clickMenuItem(R.id.downloadItem);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertTrue(EditorActivity.createConfigStore(activity).contains("Sunrise"));
        assertEquals("Sunrise", shadowOf(activity).getResultIntent().getStringExtra("just.loaded"));
        // The stub server's record for design 7 then shows one download.
        assertEquals(1, ApiClient.fetchJson("http://api.example/rest/designs/7").getInt("numberOfDownloads"));
    }

    private static Activity download(Uri data) {
        // Opens the download screen with a VIEW intent on the URI, as a link or file opener would.
        return Robolectric.buildActivity(ItemDownloadActivity.class, new Intent(Intent.ACTION_VIEW, data)).setup().get();
    }

    private static Intent detailStartedBy(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity consumes the intent, so it is kept in the array for the
                // assertions after waiting.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(ItemDetailActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static String errorShown() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for a showing support AlertDialog, then returns its message text.
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        final Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aGalleryLinkOpensTheDesignAndAnUnknownIdShowsAnError() throws Exception {
        // The link's last path segment is the Base62 form of id 8, which resolves to Dusk.
        final Intent detail = detailStartedBy(download(Uri.parse("http://gallery.dialstudio.example/" + Base62.encode(8))));
        assertEquals(8L, detail.getLongExtra("design.id", 0));
        assertEquals("Dusk", detail.getStringExtra("design.name"));
        // The opened content is marked as derived from design 8.
        assertEquals(8L, new JSONObject(detail.getStringExtra("jsonContent")).getLong("derivedFrom"));

        // Id 999 has no file on the server, so an error dialog is shown instead.
        download(Uri.parse("http://gallery.dialstudio.example/" + Base62.encode(999)));
        assertTrue(errorShown().startsWith("The design could not be loaded"));
    }

    @Test
    public void aDesignFileOpensTheDesignAndABrokenFileShowsAnError() throws Exception {
        final File file = File.createTempFile("Evening", ".mycw");
        // Leading blank space and four-space indentation must not stop the file from being read as
        // a design.
        Files.write(file.toPath(), ("\n  " + new JSONObject(CONTENT).put("name", "Evening").toString(4)).getBytes("UTF-8"));
        final Intent detail = detailStartedBy(download(Uri.fromFile(file)));
        assertEquals("Evening", detail.getStringExtra("design.name"));
        // A design from a file has no gallery id, so the id extra is 0.
        assertEquals(0L, detail.getLongExtra("design.id", -1));

        // Content that is not JSON yields an error ending in is not a design file.
        Files.write(file.toPath(), "<design/>".getBytes("UTF-8"));
        download(Uri.fromFile(file));
        assertTrue(errorShown().endsWith("is not a design file."));

        // The folder the e-mailed designs are written to, and a path with two dots, open here too.
        for (String path : new String[]{"file:///sdcard/net.garvotec.android.makeyourclock/Morning.mycw", "file:///sdcard/a.b/c.d/Evening.mycw"}) {
            // Resolved through the manifest's intent filters; the path serves as the failure
            // message, naming which case failed.
            final android.content.pm.ResolveInfo opener = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(path)), 0);
            assertEquals(path, ItemDownloadActivity.class.getName(), opener.activityInfo.name);
        }
    }
}
