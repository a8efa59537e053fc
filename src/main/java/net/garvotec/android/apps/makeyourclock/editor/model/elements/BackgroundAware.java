/*
 * Getter and setter pair for the rectangle background chosen for an element that offers one.
 */
package net.garvotec.android.apps.makeyourclock.editor.model.elements;

import net.garvotec.android.apps.makeyourclock.config.RectangleBackground;

/**
 * An element with a rectangle background option.
 */
public interface BackgroundAware {
    RectangleBackground getBackground();

    void setBackground(RectangleBackground background);
}
