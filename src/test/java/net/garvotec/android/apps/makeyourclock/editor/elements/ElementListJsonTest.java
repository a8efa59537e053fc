/*
 * Checks that a design loads from JSON and writes back out stably: loading the written JSON again
 * and writing it gives exactly the same text. The source covers the list's own fields plus one
 * line, one rectangle and one vertical percent bar. The test then spot-checks that the shared
 * name, parent id, widget size key, line orientation and percent survive.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElementListJsonTest {

    @Test
    public void designRoundTrips() throws Exception {
        // widgetSize is given with a lower-case x here, and the assertion below expects that exact
        // spelling back, so the key must be kept as given.
        JSONObject source = new JSONObject("{\"widgetSize\":\"SIZE_4x1\",\"internetId\":7,\"sharedAs\":\"Mine\","
                + "\"description\":\"Blue\",\"displayDensity\":2.0,\"derivedFrom\":3,\"backgroundColor\":-16776961,"
                + "\"anchor\":\"TOP_LEFT\",\"elements\":["
                + "{\"elementType\":\"lineElement\",\"code\":\"lineElement\",\"elementMeaning\":\"l\",\"boundsLeft\":1,"
                + "\"boundsTop\":2,\"boundsRight\":30,\"boundsBottom\":4,\"lineColor\":-65536,\"shadow\":true,"
                + "\"lineOrientation\":\"VERTICAL\",\"lineWidth\":3},"
                + "{\"elementType\":\"rectangleElement\",\"code\":\"rectangleElement\",\"elementMeaning\":\"r\","
                + "\"boundsLeft\":5,\"boundsTop\":6,\"boundsRight\":7,\"boundsBottom\":8,\"rectColor\":-1,"
                + "\"shadow\":false,\"background\":\"WIRE_FRAME\"},"
                + "{\"elementType\":\"percentBarVertical\",\"code\":\"battery_vert_rect\",\"elementMeaning\":\"b\","
                + "\"boundsLeft\":0,\"boundsTop\":0,\"boundsRight\":15,\"boundsBottom\":60,\"percent\":40}]}");
        ElementList list = new ElementList();
        list.load(source);
        JSONObject written = list.toJson();

        ElementList again = new ElementList();
        again.load(written);
        // The second write is compared with the first write, not with the source. This lets the
        // first load normalize fields, but any normalizing must be finished by then.
        assertEquals(written.toString(), again.toJson().toString());
        assertEquals(3, again.getElements().size());
        assertEquals("Mine", written.getString("sharedAs"));
        assertEquals(3, written.getLong("derivedFrom"));
        assertEquals("SIZE_4x1", written.getString("widgetSize"));
        // Element order follows the source array: index 0 is the line and index 2 is the percent
        // bar.
        assertEquals("VERTICAL", written.getJSONArray("elements").getJSONObject(0).getString("lineOrientation"));
        assertEquals(40, written.getJSONArray("elements").getJSONObject(2).getInt("percent"));
    }
}
