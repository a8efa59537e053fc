package net.garvotec.android.apps.makeyourclock.editor.model.elements;

/**
 * Marks a rectangle element.
 */
public interface RectangleBackgroundElement extends BackgroundAware {
}
