/*
 * Lists the background styles for rectangle elements, each with a label string resource, a
 * wire-frame flag and an optional drawable resource.
 */
package net.garvotec.android.apps.makeyourclock.config;

import net.garvotec.android.apps.makeyourclock.utils.ResourceLabels;
import net.garvotec.android.makeyourclock.R;

public enum RectangleBackground implements ResourceLabels.Labeled {
    /**
     * Only WIRE_FRAME has the wire-frame flag set, and neither it nor SOLID_COLOR carries a
     * drawable.
     */
    WIRE_FRAME(R.string.editor_rectangle_bkg_none, true, null),
    SOLID_COLOR(R.string.editor_rectangle_bkg_solid_color, false, null),
    BLACK_FLIP_CLOCK(R.string.editor_rectangle_bkg_black_flip_clock, false, R.drawable.black_flip_clock),
    WHITE_FLIP_CLOCK(R.string.editor_rectangle_bkg_white_flip_clock, false, R.drawable.white_flip_clock),
    DARK_GLASS(R.string.editor_rectangle_bkg_dark_glass, false, R.drawable.dark_glass);

    private int nameRes;
    private boolean wireFrame;
    /**
     * Declared as Integer so the first two constants can hold null. Callers of getDrawableRes must
     * check for null before unboxing.
     */
    private Integer drawableRes;

    RectangleBackground(int nameRes, boolean wireFrame, Integer drawableRes) {
        this.nameRes = nameRes;
        this.wireFrame = wireFrame;
        this.drawableRes = drawableRes;
    }

    public boolean isWireFrame() {
        return this.wireFrame;
    }

    public Integer getDrawableRes() {
        return drawableRes;
    }

    @Override
    public int getLabelRes() {
        return nameRes;
    }
}
