/*
 * Orientation queries and length setters, horizontal and vertical, for a line shape.
 */
package net.garvotec.android.apps.makeyourclock.editor.model.elements;

/**
 * A line shape.
 */
public interface DrawableElement {
    boolean isVertical();

    boolean isHorizontal();

    void setHorizontalLength(int length);

    void setVerticalLength(int length);
}
