/*
 * Getter and setter for the width of an element's drawn line.
 */
package net.garvotec.android.apps.makeyourclock.editor.model.elements;

/**
 * An element drawn with a line width in px.
 */
public interface LineWidthElement {
    void setLineWidth(int lineWidth);

    int getLineWidth();
}
