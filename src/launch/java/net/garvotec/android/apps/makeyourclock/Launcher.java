/*
 * Runs one app component under Robolectric, following the system properties, and prints what
 * happens. launch() builds the intent and starts the component according to its kind. Each step is
 * then performed, followed by run(), which lets the looper and background work settle, and by
 * finishAndReturnResults(), which pops finished activities. The top activity is held in activity.
 * Those beneath it sit in stack, each with the intent and request code that covered it, so start()
 * must push before it replaces activity, and results flow back in reverse order. At the end every
 * window (and any widget view) is drawn to a PNG in out, and its visible texts are printed,
 * followed by the last started activity, the notifications and the latest toast.
 */
package net.garvotec.android.apps.makeyourclock;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.dreams.DreamService;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one component of the app in Robolectric, which plays the Android system's part: an
 * activity (as the launcher or another app would start it, with the given intent extras), a
 * service, a daydream (given its window), or the update of a home-screen widget bound to a new
 * id. It lets the component run, takes the given steps (clicks, typing, following the activities
 * the app starts and handing their results back), then saves a PNG of each window (and of the
 * widget) and prints the texts on screen. Run through the README's start command.
 * <p>
 * System properties: launch.component (class name), launch.extras ("key=value;key=int:5;..."
 * with the prefixes int:, long:, bool:, float:, double:), launch.data (intent data URI),
 * launch.action, launch.steps (";"-separated, "\\;" for a ";" inside a step: a view id name or
 * text to click, type:ID=TEXT,
 * follow (start the activity the app asked for), back, widget:PROVIDER (update that widget),
 * start:CLASS[,key=value...] (start another activity of the app on top, or a daydream)),
 * launch.seconds (time to let it run, default 3), launch.out (folder for the PNGs), launch.location
 * ("LAT,LON": the device's position).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
public class Launcher {
    /**
     * The application object; every resource and id lookup below resolves names in its package.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Folder for the PNGs, target/launch unless launch.out is set; launch() creates it first.
     */
    private final File out = new File(System.getProperty("launch.out", "target/launch"));
    /**
     * The activity on top, which steps act on; it stays null when the component is not an activity
     * and no step starts one.
     */
    private Activity activity;
    /**
     * Activities covered by a later start(), oldest first; each entry is {covered activity, intent
     * that covered it, request code}, with -1 meaning no result is expected.
     */
    private final List<Object[]> stack = new ArrayList<Object[]>();
    /**
     * The daydream's window, set by dream(); it is saved as a window after the steps.
     */
    private Window dream;

    @Test
    public void launch() throws Exception {
        out.mkdirs();
        // Marked mounted before any component starts, so code that checks the storage state sees
        // it available.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a device's shared storage
        if (System.getProperty("launch.location") != null) { // the device's position, as its GPS gives it
            android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            // "LAT,LON" is split on the comma, for example "48.1,11.6" gives latitude 48.1 and
            // longitude 11.6.
            location.setLatitude(Double.parseDouble(System.getProperty("launch.location").split(",")[0]));
            location.setLongitude(Double.parseDouble(System.getProperty("launch.location").split(",")[1]));
            shadowOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        }
        Class<?> component = Class.forName(System.getProperty("launch.component"));
        Intent intent = new Intent(context, component);
        if (System.getProperty("launch.action") != null) {
            intent.setAction(System.getProperty("launch.action"));
        }
        if (System.getProperty("launch.data") != null) {
            intent.setData(android.net.Uri.parse(System.getProperty("launch.data")));
        }
        putExtras(intent, System.getProperty("launch.extras", ""));
        // DreamService is tested before Service because it is itself a Service; in the other order
        // a daydream would be started as a plain service and get no window.
        if (Activity.class.isAssignableFrom(component)) {
            start(intent, -1);
        } else if (DreamService.class.isAssignableFrom(component)) {
            dream(Robolectric.buildService(component.asSubclass(DreamService.class), intent).create().get());
        } else if (Service.class.isAssignableFrom(component)) {
            // Created, then given one start command with flags 0 and start id 1, as a
            // startService() would.
            Robolectric.buildService(component.asSubclass(Service.class), intent).create().startCommand(0, 1);
        } else if (AppWidgetProvider.class.isAssignableFrom(component)) {
            updateWidget(component.asSubclass(AppWidgetProvider.class));
        }
        run();
        // The split is on every ";" not preceded by a backslash, and the next line unescapes. For
        // example "type:note=a\;b;ok" gives "type:note=a;b" and then "ok". An unset property
        // yields one empty step, which only runs the looper and returns results.
        for (String step : System.getProperty("launch.steps", "").split("(?<!\\\\);")) {
            step = step.replace("\\;", ";");
            if (step.startsWith("type:")) {
                // The id ends at the first "=", so the text may itself contain "=":
                // "type:title=a=b" types "a=b" into title.
                type(step.substring(5, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
            } else if (step.startsWith("start:")) {
                // After the class name, each comma-separated piece is one key=value extra, so
                // values here cannot contain commas.
                String[] parts = step.substring(6).split(",");
                Class<?> type = Class.forName(parts[0]);
                Intent next = new Intent(context, type);
                for (int i = 1; i < parts.length; i++) {
                    putExtras(next, parts[i]);
                }
                if (DreamService.class.isAssignableFrom(type)) {
                    dream(Robolectric.buildService(type.asSubclass(DreamService.class), next).create().get());
                } else {
                    start(next, -1);
                }
            } else if (step.equals("follow")) {
                follow();
            } else if (step.equals("back")) {
                // If this finishes the activity, finishAndReturnResults below pops back to the one
                // it covered.
                activity.onBackPressed();
            } else if (step.startsWith("widget:")) {
                updateWidget(Class.forName(step.substring(7)).asSubclass(AppWidgetProvider.class));
            } else if (!step.isEmpty()) {
                click(step);
            }
            run();
            // Runs after every step, so an activity that finishes in reaction to the step is
            // popped before the next step looks for views.
            finishAndReturnResults();
        }
        List<View> windows = new ArrayList<View>();
        if (activity != null) {
            windows.add(activity.getWindow().getDecorView());
        }
        if (dream != null) {
            windows.add(dream.getDecorView());
        }
        // Dialogs come in the order shown, after the activity and the dream, so window-0 is the
        // activity whenever there is one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        for (int i = 0; i < windows.size(); i++) {
            save(windows.get(i), "window-" + i);
        }
        // Only peeks, so the intent stays queued; it reports an activity the app asked for but
        // that no follow step started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (next != null) {
            System.out.println("started " + next + " extras " + next.getExtras());
        }
        for (android.app.Notification notification : shadowOf((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.get(android.app.Notification.EXTRA_TITLE) + ": " + notification.extras.get(android.app.Notification.EXTRA_TEXT));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Gives a daydream its window and attaches it, as the system does when the dream starts. */
    private void dream(DreamService service) throws Exception {
        // The window is made with the service as its context and registered with the service's
        // window manager. Its decor view is added before the service sees it.
        dream = ReflectionHelpers.callConstructor(Class.forName("com.android.internal.policy.PhoneWindow").asSubclass(Window.class),
                ReflectionHelpers.ClassParameter.from(Context.class, service));
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        dream.setWindowManager(windowManager, null, null);
        windowManager.addView(dream.getDecorView(), dream.getAttributes());
        // Written into the service's field so its own window calls reach this window; it must be
        // set before onAttachedToWindow, which runs last.
        ReflectionHelpers.setField(service, "mWindow", dream);
        service.onAttachedToWindow();
    }

    /** Starts an activity of the app as the system does, on top of the current one. */
    private void start(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (activity != null) {
            // The covered activity is stored with the new intent, not its own, because that intent
            // and the request code are what receiveResult needs when the new one finishes.
            stack.add(new Object[]{activity, intent, requestCode});
        }
        // setup() takes the activity through create, start, resume and visible before any step
        // acts on it.
        activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("-- " + type.getSimpleName());
    }

    /** Does the system's part for the activity the current one started last: starts it, if it is the app's. */
    private void follow() throws Exception {
        // Consumes the application's next started intent, so each follow step handles the next one
        // in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // The for-result record is kept only if it describes the same intent; otherwise the
        // activity starts with -1 and gets no result.
        if (next != null && intent != null && !next.intent.filterEquals(intent)) {
            next = null;
        }
        if (intent == null) {
            System.out.println("nothing to follow");
        } else if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(context.getPackageName())) {
            System.out.println("not the app's: " + intent + " extras " + intent.getExtras());
        } else {
            start(intent, next != null ? next.requestCode : -1);
        }
    }

    /** A finished activity hands its result back to the one that started it, which comes back on top. */
    private void finishAndReturnResults() {
        // Loops because the activity that receives a result may finish in response, which then
        // returns to the one below it.
        while (activity != null && activity.isFinishing()) {
            System.out.println("-- " + activity.getClass().getSimpleName() + " finished with result "
                    + shadowOf(activity).getResultCode() + " " + shadowOf(activity).getResultIntent()
                    + (shadowOf(activity).getResultIntent() != null ? " " + shadowOf(activity).getResultIntent().getExtras() : ""));
            if (stack.isEmpty()) {
                // With nothing beneath, the finished activity stays current, so its window is
                // still saved.
                return;
            }
            Object[] caller = stack.remove(stack.size() - 1);
            Activity finished = activity;
            activity = (Activity) caller[0];
            // Only callers that started for a result (code 0 or more) get the code and data; the
            // looper then runs so they can handle it.
            if ((Integer) caller[2] >= 0) {
                shadowOf(activity).receiveResult((Intent) caller[1], shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void type(String id, String text) {
        int viewId = context.getResources().getIdentifier(id, "id", context.getPackageName());
        View view = null;
        // Newest dialog first: the first showing dialog that has the id wins; the activity is
        // searched only if none has it.
        for (Dialog dialog : newestFirst()) {
            if (view == null && dialog.isShowing()) {
                view = dialog.findViewById(viewId);
            }
        }
        if (view == null) {
            view = activity.findViewById(viewId);
        }
        ((TextView) view).setText(text);
        System.out.println("typed " + id + " = " + text);
    }

    private void updateWidget(Class<? extends AppWidgetProvider> provider) throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The id is launch.widgetId, default 1, and is bound to the provider so the widget manager
        // knows it before the update arrives.
        int id = Integer.parseInt(System.getProperty("launch.widgetId", "1"));
        shadowOf(manager).bindAppWidgetId(id, new ComponentName(context, provider));
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
        // A fresh provider gets APPWIDGET_UPDATE through onReceive, as the system would deliver
        // it, with the bound id as the only one.
        provider.newInstance().onReceive(context, update);
        run();
        // The view is built from the last views the provider gave the manager for that id; if it
        // gave none, nothing is saved.
        View view = shadowOf(manager).getViewFor(id);
        if (view != null) {
            save(view, "widget-" + id);
        }
    }

    /** Lets background work finish and the main looper run what it posted, for launch.seconds. */
    private void run() throws InterruptedException {
        // launch.seconds may be fractional: "0.5" gives 500 ms. The loop runs at least once, so
        // "0" still idles once.
        long end = System.currentTimeMillis() + (long) (1000 * Double.parseDouble(System.getProperty("launch.seconds", "3")));
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // Real sleep, so background threads get wall-clock time to post their results to the
            // main looper.
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        // One more idle after the time is up, for whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(String target) {
        for (Dialog dialog : newestFirst()) {
            if (dialog.isShowing() && click(dialog.getWindow().getDecorView(), target)) {
                return;
            }
        }
        // Dialogs cover the activity, so they are searched first, newest first; the activity's
        // decor view is searched last.
        if (activity == null || !click(activity.getWindow().getDecorView(), target)) {
            System.out.println("nothing to click: " + target);
        }
    }

    private static List<Dialog> newestFirst() {
        // Copied before reversing, so the shadow's own list keeps its order.
        List<Dialog> dialogs = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
        java.util.Collections.reverse(dialogs);
        return dialogs;
    }

    private boolean click(View view, String target) {
        // A hidden view hides its whole subtree, so nothing under it can match.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The target matches as an id name when one resolves (not 0), or else as the exact text of
        // a TextView. Depth-first, the first match in child order wins.
        int id = context.getResources().getIdentifier(target, "id", context.getPackageName());
        if ((id != 0 && view.getId() == id)
                || (view instanceof TextView && target.contentEquals(((TextView) view).getText()))) {
            View item = view;
            // Climbs to the row that is a direct child of an AdapterView, or else to the root.
            while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
                item = (View) item.getParent();
            }
            // The click goes to the nearest clickable ancestor, but never above that row.
            while (!view.isClickable() && view != item) {
                view = (View) view.getParent();
            }
            boolean enabled = view.isEnabled();
            // A list row whose target has no click listener is clicked as a list item at its
            // position, as a tap on the row would be; this happens even if the view is disabled.
            if (!view.hasOnClickListeners() && item.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) item.getParent();
                int position = list.getPositionForView(item);
                list.performItemClick(item, position, list.getItemIdAtPosition(position));
            } else if (enabled) {
                view.performClick();
            }
            System.out.println((enabled ? "clicked " : "disabled, not clicked: ") + target);
            // True even for a disabled view, so the search stops at the first match and does not
            // click a later one.
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), target)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void save(View view, String name) throws Exception {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A width of 0 means the view was never laid out (for example a widget view). It is
        // measured within the display size and laid out at the origin.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // At least 1×1, because createBitmap rejects a size of 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(out, name + ".png");
        FileOutputStream stream = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("== " + name + " (" + file + ")");
        printTexts(view);
    }

    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; views with no id (id 0 or less) print their text alone.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() > 0 ? idName(view.getId()) + ": " : "";
            System.out.println("  " + id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private String idName(int id) {
        try {
            return context.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }

    private static void putExtras(Intent intent, String extras) {
        // Pieces without "=" are skipped, so an empty string adds nothing. The key is trimmed but
        // the value is not. For example "count=int:5;name=Bob" puts int 5 and the string "Bob".
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1);
            if (value.startsWith("int:")) {
                intent.putExtra(key, Integer.parseInt(value.substring(4)));
            } else if (value.startsWith("long:")) {
                intent.putExtra(key, Long.parseLong(value.substring(5)));
            } else if (value.startsWith("bool:")) {
                // parseBoolean gives false for anything but "true" in any case, so "bool:yes" puts
                // false.
                intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            } else if (value.startsWith("float:")) {
                intent.putExtra(key, Float.parseFloat(value.substring(6)));
            } else if (value.startsWith("double:")) {
                intent.putExtra(key, Double.parseDouble(value.substring(7)));
            } else {
                intent.putExtra(key, value);
            }
        }
    }
}
