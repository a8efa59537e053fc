/*
 * Maps the scale type, the downscaling flag and the anchor of a rendered design to one of the
 * widget layout resources, checked in that order of priority. widgetSize is accepted but does not
 * affect the choice.
 */
package net.garvotec.android.apps.makeyourclock.widget;

import android.widget.ImageView;

import net.garvotec.android.apps.makeyourclock.config.Anchor;
import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.makeyourclock.R;

/**
 * Picks the home-screen layout for a rendered design. Each layout holds bkgImage and clockImage.
 */
public class ClockLayoutResolver {

    /**
     * A stretched design fills the widget; a downscaled bitmap is scaled back up to fit it; any
     * other is shown at its own size where its anchor puts it.
     */
    public static int resolveLayout(WidgetSize widgetSize, ImageView.ScaleType scaleType, Anchor anchor, boolean downscaled) {
        // FIT_XY wins over everything, so a stretched design ignores both downscaling and its
        // anchor.
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            return R.layout.widget_clock_fill;
        }
        // Checked before the anchor: a downscaled bitmap always uses the fit layout, wherever it
        // is anchored.
        if (downscaled) {
            return R.layout.widget_clock_fit;
        }
        switch (anchor) {
            case TOP_LEFT:
                return R.layout.widget_clock_top_left;
            case TOP_CENTER:
                return R.layout.widget_clock_top_center;
            case TOP_RIGHT:
                return R.layout.widget_clock_top_right;
            case CENTER_LEFT:
                return R.layout.widget_clock_center_left;
            case CENTER_RIGHT:
                return R.layout.widget_clock_center_right;
            case BOTTOM_LEFT:
                return R.layout.widget_clock_bottom_left;
            case BOTTOM_CENTER:
                return R.layout.widget_clock_bottom_center;
            case BOTTOM_RIGHT:
                return R.layout.widget_clock_bottom_right;
            // CENTER and any anchor not listed above fall through to the centred layout.
            default:
                return R.layout.widget_clock_center;
        }
    }
}
