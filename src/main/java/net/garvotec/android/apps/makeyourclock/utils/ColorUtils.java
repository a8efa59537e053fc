/*
 * Mixes colour channels for shadows: alpha comes from the element, red, green and blue from the
 * shadow. For example, shadow 0xFF000000 with element 0x80FFFFFF gives 0x80000000.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * The shadow colour with the element colour's alpha, so a translucent element casts a
     * translucent shadow.
     */
    public static int combine(final int shadowColor, final int elementColor) {
        return Color.argb(Color.alpha(elementColor), Color.red(shadowColor), Color.green(shadowColor),
                Color.blue(shadowColor));
    }
}
