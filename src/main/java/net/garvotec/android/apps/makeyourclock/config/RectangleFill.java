/*
 * Two fill choices for rectangles, each with a label string resource and a wire-frame flag.
 */
package net.garvotec.android.apps.makeyourclock.config;

import net.garvotec.android.apps.makeyourclock.utils.ResourceLabels;
import net.garvotec.android.makeyourclock.R;

public enum RectangleFill implements ResourceLabels.Labeled {
    /**
     * Reuses the label strings of the matching RectangleBackground constants.
     */
    WIRE_FRAME(R.string.editor_rectangle_bkg_none, true),
    SOLID_COLOR(R.string.editor_rectangle_bkg_solid_color, false);

    private int nameRes;
    private boolean wireFrame;

    RectangleFill(int nameRes, boolean wireFrame) {
        this.nameRes = nameRes;
        this.wireFrame = wireFrame;
    }

    @Override
    public int getLabelRes() {
        return nameRes;
    }

    public boolean isWireFrame() {
        return this.wireFrame;
    }
}
