/*
 * Contract that Editor relies on for each layout element: geometry getters and setters, drawing
 * with a scale and render options, selection handles, the lock flag, packing, cloning from a
 * template and JSON output.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;

import net.garvotec.android.apps.makeyourclock.config.ElementCategory;
import net.garvotec.android.apps.makeyourclock.config.ElementType;
import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.widget.WidgetRenderer.RenderOptions;

import org.json.JSONObject;

/**
 * Defines behavior of one element of an Editor.
 */
public interface EditorElement {

    void setBounds(Rect bounds);

    void setHandlesVisible(boolean handlesVisible);

    void scale(float coef);

    void translate(int x, int y);

    void setLeft(final int left);

    int getTop();

    void draw(final Canvas canvas, float scale, RenderOptions options);

    void setLockCoords(boolean lockCoords);

    void setTop(final int top);

    int getWidth();

    int getHeight();

    Rect getBounds();

    void pack();

    String getElementMeaning();

    // for JSON
    String getCode();

    // for JSON
    JSONObject toJson();

    boolean isLockCoords();

    String getLabel();

    int getLeft();

    boolean isFullVersionOnly();

    ElementCategory getParent();

    /**
     * Redeclared as public so Editor.addElement can clone a template through the interface, since
     * Object.clone itself is protected.
     */
    Object clone() throws CloneNotSupportedException;

    ElementType getType();

    int getX();

    int getY();

    /**
     * Handler given the activity, editor, element, an add-mode flag and the next handler, so
     * handlers can be chained.
     */
    interface ActionHandler {

        public void handle(final Activity activity,
                           final Editor editor,
                           final EditorElement element,
                           final boolean addMode,
                           final EditorElement.ActionHandler nextHandler);

    }

}
