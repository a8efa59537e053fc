/*
 * Checks that the daydream service draws the design stored as the last clock into its currentTime
 * image, then redraws it from storage a minute later. The test saves a one-rectangle blue design
 * under "last" and attaches a window by hand. It then saves the same design recolored red and
 * advances the main looper by one minute. The pixel at (10,10) must follow the stored copy each
 * time.
 */
package net.garvotec.android.apps.makeyourclock.daydream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.time.Duration;

import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.element.RectangleElement;
import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.makeyourclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DayDreamTest {

    @Test
    public void showsTheLastDesignAndRedrawsItAsStoredOnTheNextMinute() throws Exception {
        DayDream dream = Robolectric.buildService(DayDream.class).create().get();
        ElementList design = new ElementList();
        design.setWidgetSize(WidgetSize.SIZE_2X1);
        RectangleElement rectangle = new RectangleElement("rectangleElement");
        rectangle.setBounds(new Rect(0, 0, 50, 50));
        rectangle.setColor(Color.BLUE);
        design.getElements().add(rectangle);
        // The design must be in the "Editor" store and named in preferences before the window
        // attaches, because the first drawing happens on attach.
        ElementStore.getInstance().openStore(dream, "Editor").save("last", design.toJson());
        new AppPreferences(dream).setLastClockName("last");
        // the system gives a dream its window when it attaches it
        Window window = ReflectionHelpers.callConstructor(
                Class.forName("com.android.internal.policy.PhoneWindow").asSubclass(Window.class),
                ReflectionHelpers.ClassParameter.from(Context.class, dream));
        // Robolectric's buildService attaches no window, so the decor view is added to the window
        // manager and placed in the service's mWindow field; without this, findViewById on the
        // dream has no views to search.
        WindowManager windowManager = (WindowManager) dream.getSystemService(Context.WINDOW_SERVICE);
        window.setWindowManager(windowManager, null, null);
        windowManager.addView(window.getDecorView(), window.getAttributes());
        ReflectionHelpers.setField(dream, "mWindow", window);

        dream.onAttachedToWindow();
        ImageView clock = (ImageView) dream.findViewById(R.id.currentTime);
        assertEquals(Color.BLUE, ((BitmapDrawable) clock.getDrawable()).getBitmap().getPixel(10, 10));
        // The recolored design is saved again under the same name, so the next redraw has a
        // changed stored copy to pick up.
        rectangle.setColor(Color.RED);
        ElementStore.getInstance().openStore(dream, "Editor").save("last", design.toJson());
        // idleFor runs the main looper tasks that fall due within one minute of simulated time,
        // which must include the minute redraw for the red pixel to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(Color.RED, ((BitmapDrawable) clock.getDrawable()).getBitmap().getPixel(10, 10));
    }
}
