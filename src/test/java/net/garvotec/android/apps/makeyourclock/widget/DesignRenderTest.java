/*
 * Checks that a design saved in the "Editor" store is listed only under its own widget size and
 * renders at that size's pixel dimensions. It also checks that a missing design renders a smaller
 * placeholder, and that a design is renamed by saving it under a new name and deleting the old
 * one. The render test draws a red horizontal line, a blue rectangle and a battery circle at
 * density 1. It then probes one pixel inside each shape and one in the gap between them.
 */
package net.garvotec.android.apps.makeyourclock.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.element.LineElement;
import net.garvotec.android.apps.makeyourclock.element.PercentCircleElement;
import net.garvotec.android.apps.makeyourclock.element.RectangleElement;
import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.apps.makeyourclock.utils.DesignFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignRenderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The store comes from ElementStore's single instance; each test writes under its own names.
     */
    private final ElementStore.DesignStore store = ElementStore.getInstance().openStore(context, "Editor");

    @Test
    public void savedDesignIsListedBySizeAndRenders() {
        ElementList design = new ElementList();
        design.setWidgetSize(WidgetSize.SIZE_2X1);
        LineElement line = new LineElement("lineElement", LineElement.Orientation.HORIZONTAL);
        // The line spans y 19 to 21, so the probe at y 20 falls inside it, and y 30 lies between
        // the line and the rectangle starting at y 40.
        line.setBounds(new Rect(10, 19, 100, 21));
        line.setColor(Color.RED);
        RectangleElement rectangle = new RectangleElement("rectangleElement");
        rectangle.setBounds(new Rect(10, 40, 60, 60));
        rectangle.setColor(Color.BLUE);
        PercentCircleElement circle = new PercentCircleElement();
        circle.setCode("battery_circle");
        circle.setElementMeaning("Battery");
        circle.setBounds(new Rect(100, 10, 140, 50));
        design.getElements().add(line);
        design.getElements().add(rectangle);
        design.getElements().add(circle);
        store.save("clock", design.toJson());

        assertTrue(DesignFiles.getDesignNames(store, WidgetSize.SIZE_2X1).contains("clock"));
        assertFalse(DesignFiles.getDesignNames(store, WidgetSize.SIZE_4X2).contains("clock"));

        Bitmap bitmap = WidgetRenderer.render(1f, null, store, "clock", context,
                new WidgetRenderer.RenderOptions(false)).getBitmap();
        // At density 1 a 2x1 design renders at 146x72 px.
        assertEquals(146, bitmap.getWidth());
        assertEquals(72, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(50, 20));
        assertEquals(Color.BLUE, bitmap.getPixel(30, 50));
        // (50,30) lies below the line and above the rectangle, and TRANSPARENT there shows that no
        // background is painted.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 30));
        // Only nonzero alpha is required inside the circle's box, not an exact color.
        assertTrue(Color.alpha(bitmap.getPixel(120, 12)) > 0);
    }

    @Test
    public void missingDesignRendersPlaceholder() {
        // "none" was never saved, and the placeholder comes out at 100x50 px.
        Bitmap bitmap = WidgetRenderer.render(1f, null, store, "none", context,
                new WidgetRenderer.RenderOptions(false)).getBitmap();
        assertEquals(100, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());
    }

    @Test
    public void designIsRenamedAndDeleted() {
        store.save("old", new ElementList().toJson());
        // There is no rename call here: the design is copied under the new name and the old one is
        // deleted.
        store.save("new", store.getDesign("old"));
        store.deleteDesign("old");
        assertFalse(store.contains("old"));
        // The whole list must be exactly [new], which relies on each test starting with an empty
        // store.
        assertEquals("[new]", store.names().toString());
    }
}
