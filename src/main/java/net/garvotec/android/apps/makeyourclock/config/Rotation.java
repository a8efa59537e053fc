/*
 * Lists the four quarter-turn rotations, each with a label string resource, an icon drawable, an
 * angle in degrees and x and y offsets. Label and icon are exposed through ResourceLabels, and the
 * angle through getDegrees.
 */
package net.garvotec.android.apps.makeyourclock.config;

import net.garvotec.android.apps.makeyourclock.utils.ResourceLabels;
import net.garvotec.android.makeyourclock.R;

public enum Rotation implements ResourceLabels.IconProvider, ResourceLabels.Labeled {
    DEGREES_0(R.string.rotation_0, R.drawable.rotation_0, 0, 0, 0),
    DEGREES_90(R.string.rotation_270, R.drawable.rotation_270, 90, 1, 0),
    DEGREES_180(R.string.rotation_180, R.drawable.rotation_180, 180, 0, 0),
    /**
     * Turns by -90 degrees, which is the same orientation as 270.
     */
    DEGREES_270(R.string.rotation_90, R.drawable.rotation_90, -90, 0, 1);

    private final int nameRes;
    private final int iconRes;
    private final float degrees;
    /**
     * The x offset is 1 only for DEGREES_90, and the y offset is 1 only for DEGREES_270.
     */
    private final int offsetX;
    private final int offsetY;

    Rotation(int nameRes, int iconRes, float degrees, int offsetX, int offsetY) {
        this.nameRes = nameRes;
        this.iconRes = iconRes;
        this.degrees = degrees;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public int getLabelRes() {
        return nameRes;
    }

    @Override
    public int getIconRes() {
        return iconRes;
    }

    /**
     * Returned as a float, so DEGREES_270 gives -90.0f.
     */
    public float getDegrees() {
        return degrees;
    }
}
