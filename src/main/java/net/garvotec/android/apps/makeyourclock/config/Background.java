/*
 * Lists the selectable editor backgrounds, each pairing a label string resource, exposed through
 * ResourceLabels.Labeled, with the drawable resource used as the image.
 */
package net.garvotec.android.apps.makeyourclock.config;

import net.garvotec.android.apps.makeyourclock.utils.ResourceLabels;
import net.garvotec.android.makeyourclock.R;

/**
 * Background options.
 */
public enum Background implements ResourceLabels.Labeled {
    BLUE_SKY(R.string.editor_background_blue_sky, R.drawable.editor_bkg),
    NEXUS_GRAY(R.string.editor_background_nexus_gray, R.drawable.nexus_tile),
    WOODEN_TILE(R.string.editor_background_wooden_tile, R.drawable.wooden_tile);

    private final int nameRes;
    private int drawableRes;

    Background(final int nameRes, final int drawableRes) {
        this.nameRes = nameRes;
        this.drawableRes = drawableRes;
    }

    @Override
    public int getLabelRes() {
        return nameRes;
    }

    /**
     * Every constant supplies an int id, so unlike RectangleBackground there is no null case here.
     */
    public int getDrawableRes() {
        return drawableRes;
    }
}
