/*
 * Getters and setters for an element's main colour and shadow colour, held as ints.
 */
package net.garvotec.android.apps.makeyourclock.editor.model.elements;

/**
 * An element with a colour and a shadow colour.
 */
public interface ColorElement {
    void setColor(int color);

    int getColor();

    void setShadowColor(int shadowColor);

    int getShadowColor();
}
