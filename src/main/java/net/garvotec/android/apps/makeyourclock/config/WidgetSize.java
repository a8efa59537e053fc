/*
 * Lists the home-screen widget sizes. Each size carries a width and height, a label that serves as
 * its key and encodes its cell counts, and the widget class to use. The larger sizes also carry a
 * minimum width and are marked resizable. filterSizes returns the sizes a screen of a given width
 * can offer and keeps the array in static fields until its arguments change. pickLargest picks the
 * tallest allowed size using settings read through TemplateSizes. Constants run from widest to
 * narrowest, and that declaration order carries into both results.
 */
package net.garvotec.android.apps.makeyourclock.config;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

import net.garvotec.android.apps.makeyourclock.utils.ResourceLabels;
import net.garvotec.android.apps.makeyourclock.utils.TemplateSizes;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_1x1;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_1x2;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_2x1;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_2x2;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_3x1;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_3x2;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_4x1;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_4x2;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_4x3;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_4x4;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_5x1;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_5x2;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_5x3;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_5x4;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_6x1;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_6x2;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_6x3;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_6x4;
import net.garvotec.android.makeyourclock.R;

public enum WidgetSize implements ResourceLabels.Labeled {

    /**
     * Declaration order breaks ties in pickLargest: of two sizes with equal height, the earlier
     * and wider one is kept.
     */
    SIZE_6X4(442, 294, R.string.template_size_6x4, "6x4", true, 590, ClockWidget_6x4.class, true),
    SIZE_6X3(442, 220, R.string.template_size_6x3, "6x3", true, 590, ClockWidget_6x3.class, true),
    SIZE_6X2(442, 146, R.string.template_size_6x2, "6x2", true, 590, ClockWidget_6x2.class, true),
    SIZE_6X1(442, 72, R.string.template_size_6x1, "6x1", true, 590, ClockWidget_6x1.class, true),
    SIZE_5X4(384, 294, R.string.template_size_5x4, "5x4", true, 590, ClockWidget_5x4.class, true),
    SIZE_5X3(384, 220, R.string.template_size_5x3, "5x3", true, 590, ClockWidget_5x3.class, true),
    SIZE_5X2(384, 146, R.string.template_size_5x2, "5x2", true, 390, ClockWidget_5x2.class, true),
    SIZE_5X1(384, 72, R.string.template_size_5x1, "5x1", true, 390, ClockWidget_5x1.class, true),
    SIZE_4x4(294, 294, R.string.template_size_4x4, "4x4", true, 590, ClockWidget_4x4.class, true),
    SIZE_4X3(294, 220, R.string.template_size_4x3, "4x3", true, 590, ClockWidget_4x3.class, true),
    SIZE_4X2(294, 146, R.string.template_size_4x2, "4x2", ClockWidget_4x2.class),
    SIZE_4x1(294, 72, R.string.template_size_4x1, "4x1", ClockWidget_4x1.class),
    SIZE_3X2(220, 146, R.string.template_size_3x2, "3x2", ClockWidget_3x2.class),
    SIZE_3x1(220, 72, R.string.template_size_3x1, "3x1", ClockWidget_3x1.class),
    SIZE_2X2(146, 146, R.string.template_size_2x2, "2x2", ClockWidget_2x2.class),
    SIZE_2X1(146, 72, R.string.template_size_2x1, "2x1", ClockWidget_2x1.class),
    SIZE_1X2(72, 146, R.string.template_size_1x2, "1x2", ClockWidget_1x2.class),
    SIZE_1X1(72, 72, R.string.template_size_1x1, "1x1", ClockWidget_1x1.class);

    private final int width;
    private final int height;
    private final int labelResId;
    private final String label;
    /**
     * Set to true only through the long constructor, and every constant built that way also has a
     * minimum of 390 or 590 and is resizable.
     */
    private final boolean hasMinWidth;
    private final int minWidth;
    /**
     * These three fields hold the last filterSizes result and the arguments it was built for; they
     * are changed only inside the synchronized filterSizes.
     */
    private static WidgetSize[] cachedSizes;
    private static boolean cachedFitScreen;
    private static int cachedMaxWidth;
    private final Class<? extends ClockWidget> widgetClass;
    private final boolean resizable;

    WidgetSize(int width, int height, int labelResId, String label,
               Class<? extends ClockWidget> widgetClass) {
        // Sizes built here have no minimum width, so fitsWidth is always true for them, and they
        // are not resizable.
        this(width, height, labelResId, label, false, 0, widgetClass, false);
    }

    WidgetSize(int width, int height, int labelResId, String label, boolean hasMinWidth, int minWidth,
               Class<? extends ClockWidget> widgetClass, boolean resizable) {
        this.width = width;
        this.height = height;
        this.labelResId = labelResId;
        this.label = label;
        this.hasMinWidth = hasMinWidth;
        this.minWidth = minWidth;
        this.widgetClass = widgetClass;
        this.resizable = resizable;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int getLabelRes() {
        return labelResId;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return label;
    }

    /**
     * The cells the widget spans on the home screen, as its label reads: 6x4 is 6 wide, 4 high.
     */
    public int getWidthCells() {
        // Subtracting '0' turns the digit character into its value, so "5x3" gives 5.
        return label.charAt(0) - '0';
    }

    public int getHeightCells() {
        // Index 2 skips the 'x', so "5x3" gives 3.
        return label.charAt(2) - '0';
    }

    /**
     * Sizes up to 4x2 are smaller than the lock screen's widget frame and get placed there by
     * their anchor.
     */
    public boolean isKeyGuardScalingNecessary() {
        // True for exactly the eight sizes built with the short constructor, 4x2 down to 1x1.
        return !resizable;
    }


    /**
     * The array is built again only when fitScreen or maxWidth differ from the last call's.
     */
    public static synchronized WidgetSize[] filterSizes(boolean fitScreen, int maxWidth) {
        // Until the arguments change, every caller receives the same array object, so changing one
        // of its elements would alter later results.
        if (cachedSizes == null || fitScreen != cachedFitScreen || maxWidth != cachedMaxWidth) {
            cachedFitScreen = fitScreen;
            cachedMaxWidth = maxWidth;
            List<WidgetSize> availableSizes = new ArrayList<WidgetSize>();
            for (WidgetSize size : WidgetSize.values()) {
                // With fitScreen, a size with a minimum width is kept only when that minimum is at
                // most maxWidth; maxWidth 400 keeps 5x2 and 5x1 (minimum 390) and drops every size
                // with 590. Without fitScreen, all sizes that have a minimum width are dropped.
                if (fitScreen) {
                    if (size.fitsWidth(maxWidth)) {
                        availableSizes.add(size);
                    }
                } else {
                    if (!size.hasMinWidth) {
                        availableSizes.add(size);
                    }
                }
            }
            cachedSizes = availableSizes.toArray(new WidgetSize[availableSizes.size()]);
        }
        return cachedSizes;
    }

    public boolean fitsScreen(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Dividing by density gives the width in density-independent pixels, truncated: 1080 px at
        // density 3.0 gives 360, which fits no size that has a minimum width.
        int availableWidth = (int) (metrics.widthPixels / metrics.density);
        return fitsWidth(availableWidth);
    }

    public boolean fitsWidth(int availableWidth) {
        return !hasMinWidth || minWidth <= availableWidth;
    }

    public static WidgetSize pickLargest(Context context) {
        // Applies the same rule as filterSizes, with the width and the fit setting read through
        // TemplateSizes.
        int availableWidth = TemplateSizes.getAvailableWidth(context);
        boolean limitByWidth = TemplateSizes.isFitWidthEnabled(context);
        WidgetSize largest = WidgetSize.SIZE_1X1;
        for (WidgetSize size : WidgetSize.values()) {
            if (limitByWidth) {
                // Only a strictly taller size replaces the current pick, so a size 72 high never
                // replaces 1x1. Without width limiting, 4x2 is the first size 146 high and is kept
                // over 3x2, 2x2 and 1x2.
                if (size.fitsWidth(availableWidth) && size.getHeight() > largest.getHeight()) {
                    largest = size;
                }
            } else {
                if (!size.hasMinWidth && size.getHeight() > largest.getHeight()) {
                    largest = size;
                }
            }
        }
        return largest;
    }

    public Class<? extends ClockWidget> getWidgetClass() {
        return widgetClass;
    }

    public boolean isResizable() {
        return resizable;
    }
}
