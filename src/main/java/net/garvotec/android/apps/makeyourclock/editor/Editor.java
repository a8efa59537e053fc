/*
 * Custom Android View that shows a clock layout over an editor background and lets the user pick
 * and drag its elements by touch. setElements installs an ElementList and refreshes it through the
 * element provider when that provider is an ElementUpdater. onDraw paints the editor background,
 * an optional fill colour, optional guidelines and then the list. A touch down selects the element
 * under the finger and stores a drag offset, and move events reposition it with its size kept and
 * optional grid snapping. Selection changes go through setSelectedElement, which packs the
 * element, shows its handles and calls the selection listener.
 */
package net.garvotec.android.apps.makeyourclock.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import net.garvotec.android.apps.makeyourclock.editor.elements.impl.BackgroundHolder;
import net.garvotec.android.apps.makeyourclock.editor.elements.impl.ContextAware;
import net.garvotec.android.apps.makeyourclock.editor.elements.impl.DrawableHolder;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.editor.listeners.ElementMovedListener;
import net.garvotec.android.apps.makeyourclock.editor.listeners.ElementSelectedListener;
import net.garvotec.android.apps.makeyourclock.provider.ElementProvider;
import net.garvotec.android.apps.makeyourclock.provider.ElementUpdater;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;
import net.garvotec.android.makeyourclock.R;

public class Editor extends View implements View.OnTouchListener {

    /**
     * When false, onTouch consumes every event without selecting or moving anything.
     */
    private boolean selectable = true;
    private ElementList elements;
    private EditorElement selectedElement;
    private ElementSelectedListener onElementSelectedListener;
    private boolean snapToGrid = false;
    /**
     * Grid step in pixels used by snapCoordinate while snapToGrid is on.
     */
    private int gridSize = 5;
    private ElementProvider elementsProvider;
    /**
     * Distance from the touch point to the element's top-left corner, captured on ACTION_DOWN and
     * added back on each move so the element keeps its place relative to the finger instead of
     * jumping its corner under it.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    private ElementMovedListener onElementMovedListener;
    /**
     * Replaced by setEditorBackground, which setElements calls with the list's own background, and
     * stretched over the clip bounds in onDraw.
     */
    private Drawable editorBackground;
    private boolean showGuidelines;

    public Editor(final Context context) {
        super(context);
        initialize();
    }

    public Editor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public Editor(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Removes the current selection from the list, then clears it so the selection listener
     * receives null if something was selected; with no selection only the clear and the redraw
     * happen.
     */
    public void deleteSelectedElement() {
        if (getSelectedElement() != null) {
            elements.removeElement(getSelectedElement());
        }
        setSelectedElement(null);
        invalidate();
    }

    public ElementProvider getElementsProvider() {
        return elementsProvider;
    }

    public void setElementsProvider(ElementProvider elementsProvider) {
        this.elementsProvider = elementsProvider;
    }

    /**
     * Works on a clone so the template itself is never moved or changed. The clone's top-left
     * corner, not its centre, goes to the view centre: a 400x300 view puts it at left 200, top
     * 150, with its width and height kept. Resources and context are injected before the provider
     * update and pack run on it.
     */
    public void addElement(EditorElement template) {
        EditorElement element = null;
        try {
            element = (EditorElement) template.clone();
        } catch (CloneNotSupportedException e) {
            Log.e("MakeYourClock", "Error cloning ", e);
        }
        element.setLeft(getWidth() / 2);
        element.setTop(getHeight() / 2);
        if (element instanceof BackgroundHolder) {
            ((BackgroundHolder) element).setResources(getResources());
        }
        if (element instanceof DrawableHolder) {
            ((DrawableHolder) element).setContext(getContext());
        }
        Log.d("MakeYourClock", "Before updateElement...");
        if (elementsProvider instanceof ElementUpdater) {
            ((ElementUpdater) elementsProvider).update(element);
        }
        Log.d("MakeYourClock", "Before pack()...");
        element.pack();
        // Handles are hidden on every existing element so only the new one is framed once it is
        // appended and selected.
        for (EditorElement e : elements.getElements()) {
            e.setHandlesVisible(false);
        }
        elements.getElements().add(element);
        setSelectedElement(element);
        invalidate();
    }

    public ElementList getElements() {
        return elements;
    }

    private void initialize() {
        // Loaded at construction so onDraw has a drawable even before setElements supplies one.
        editorBackground = getResources().getDrawable(R.drawable.editor_bkg);
        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Fills the whole clip area first; everything else is drawn on top of it.
        editorBackground.setBounds(canvas.getClipBounds());
        editorBackground.draw(canvas);

        if (elements != null) {
            // A non-transparent list colour covers the full canvas and so hides the editor
            // background; Color.TRANSPARENT leaves it visible.
            if (elements.getBackgroundColor() != Color.TRANSPARENT) {
                Paint background = new Paint();
                background.setColor(elements.getBackgroundColor());
                background.setStyle(Paint.Style.FILL);
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), background);
            }
            // Guidelines are drawn before the elements, so they appear underneath them.
            if (showGuidelines) {
                drawGuidelines(canvas);
            }
            // Elements are scaled by the display density, e.g. 2.0 on a high-density screen, and
            // drawn with the home-screen render options.
            elements.draw(canvas, getResources().getDisplayMetrics().density, ClockWidget.HOME_SIZE);
        }
    }

    private void drawGuidelines(Canvas canvas) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.GRAY);

        // Splits the view into a 6 by 6 grid with integer division and draws the five inner lines
        // each way; a 300 px wide view gets vertical lines at 50, 100, 150, 200 and 250.
        int columnWidth = getWidth() / 6;
        int rowHeight = getHeight() / 6;

        for (int i = 1; i < 6; i++) {
            canvas.drawLine(columnWidth * i, 0, columnWidth * i, canvas
                .getHeight(), p);
            canvas.drawLine(0, rowHeight * i, canvas
                .getWidth(), rowHeight * i, p);
        }
    }

    public void setElements(ElementList elements) {
        this.elements = elements;
        // Selection is cleared first so no element of the previous list stays selected.
        setSelectedElement(null);

        // Resources and context are passed to the list before the provider update and pack run.
        this.elements.setResources(getResources());
        this.elements.setContext(getContext());
        updateElements();
        // The editor background switches to the drawable resource the new list names.
        setEditorBackground(getResources().
            getDrawable(elements.getEditorBackground().getDrawableRes()));

        invalidate();

    }

    /**
     * Updates and packs the whole list only when the provider is an ElementUpdater; with any other
     * provider, including null, it only logs a warning and the list is left unpacked.
     */
    public void updateElements() {
        Log.d("MakeYourClock", "updateElements called...");
        if (elementsProvider instanceof ElementUpdater) {
            ((ElementUpdater) elementsProvider).update(elements);
            elements.pack();
        } else {
            Log.w("MakeYourClock", "Elements group not updated. Elements provider: " + elementsProvider);
        }
    }

    /**
     * Always returns true, so the view consumes every touch event, including those ignored while
     * not selectable. elements must already be set, since it is read here without a null check.
     */
    public boolean onTouch(final View source, final MotionEvent event) {
        if (!selectable) {
            return true;
        }
        final float eventX = event.getX();
        final float eventY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean elementTouched = false;
            // Every element containing the point is selected in turn, so where elements overlap
            // the last one in list order wins, and the drag offset comes from that same element.
            for (EditorElement element : elements.getElements()) {
                if (element.getBounds()
                    .contains((int) eventX, (int) eventY)) {
                    dragOffsetX = element.getLeft() - (int) eventX;
                    dragOffsetY = element.getTop() - (int) eventY;
                    setSelectedElement(element);
                    elementTouched = true;
                }
            }
            // Handles end up visible on the selected element only and hidden on all others.
            EditorElement selectedElement = getSelectedElement();
            for (EditorElement element : elements.getElements()) {
                if (selectedElement != null && element == selectedElement) {
                    element.setHandlesVisible(true);
                } else {
                    element.setHandlesVisible(false);
                }
            }
            // A tap on empty space drops the selection, which sends null to the selection
            // listener.
            if (!elementTouched && getSelectedElement() != null) {
                getSelectedElement().setHandlesVisible(false);
                setSelectedElement(null);
            }
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && getSelectedElement() != null) {
            // Locked elements stay in place, but the view still redraws.
            if (!getSelectedElement().isLockCoords()) {
                final int elementWidth = getSelectedElement().getWidth();
                final int elementHeight = getSelectedElement().getHeight();
                // Example: an element at left 100 touched at x 130 gives offset -30; a move to x
                // 157 yields left 127, or 125 with snapping on. Right is the snapped left plus the
                // old width, so the size never changes.
                getSelectedElement().setBounds(
                    new Rect(snapFloat(dragOffsetX + eventX),
                        snapFloat(dragOffsetY + eventY),
                        elementWidth + snapFloat(eventX + dragOffsetX),
                        elementHeight + snapFloat(dragOffsetY + eventY)));
                notifyElementMoved(getSelectedElement());
            }
            invalidate();
        }
        return true;
    }

    /**
     * The cast truncates toward zero before snapping, e.g. 127.8 becomes 127.
     */
    private int snapFloat(final float coordinate) {
        return snapCoordinate((int) coordinate);
    }

    private int snapCoordinate(final int coordinate) {
        if (snapToGrid) {
            // Integer division truncates toward zero, so with gridSize 5 the value 127 becomes 125
            // and -7 becomes -5.
            return (coordinate / gridSize) * gridSize;
        } else {
            return coordinate;
        }
    }


    public void setSnapToGrid(final boolean snapToGrid) {
        this.snapToGrid = snapToGrid;
    }

    public void setSelectedElement(EditorElement selectedElement) {
        final EditorElement oldSelected = this.selectedElement;
        this.selectedElement = selectedElement;

        // Packing, showing handles and the callback happen only when the selection really changes:
        // from none to an element (and then only with a listener set), from an element to none, or
        // to an element not equal to the old one. Reselecting the same element does nothing.
        if (((onElementSelectedListener != null && oldSelected == null && this.selectedElement != null)
            || (oldSelected != null && this.selectedElement == null) || (oldSelected != null
            && this.selectedElement != null && !oldSelected.equals(this.selectedElement)))
            ) {
            if (selectedElement != null) {
                selectedElement.pack();
                selectedElement.setHandlesVisible(true);
            }
            if (onElementSelectedListener != null) {
                onElementSelectedListener.onElementSelected(selectedElement);
            }
        }
    }

    public EditorElement getSelectedElement() {
        return selectedElement;
    }

    public ElementSelectedListener getOnElementSelectedListener() {
        return onElementSelectedListener;
    }


    public void setOnElementSelectedListener(
        final ElementSelectedListener onElementSelectedListener) {
        this.onElementSelectedListener = onElementSelectedListener;
    }

    /**
     * Re-runs the provider update and pack for the selected element only when the provider is an
     * ElementUpdater and the element is ContextAware; it does not call invalidate.
     */
    public void refreshSelectedElement() {
        EditorElement selectedElement = getSelectedElement();
        if (selectedElement != null
            && elementsProvider instanceof ElementUpdater
            && selectedElement instanceof ContextAware) {
            ((ElementUpdater) elementsProvider).update(selectedElement);
            selectedElement.pack();
        }
    }

    public boolean hasElements() {
        // Reads the list directly, so setElements must have been called first.
        return !elements.isEmpty();
    }

    public void setShowGuidelines(final Boolean showGuidelines) {
        this.showGuidelines = showGuidelines;
    }

    public ElementMovedListener getOnElementMovedListener() {
        return onElementMovedListener;
    }

    public void setOnElementMovedListener(
        final ElementMovedListener onElementMovedListener) {
        this.onElementMovedListener = onElementMovedListener;
    }

    /**
     * deltaX and deltaY are offsets added to the current position, not a target position. The size
     * is kept, no snapping is applied and the view is not redrawn here.
     */
    public void moveSelectedElement(final int deltaX, final int deltaY) {
        // Example: bounds (10,20,60,40) moved by (5,-3) become (15,17,65,37), and the moved
        // listener still fires.
        EditorElement selectedElement = getSelectedElement();
        if (selectedElement != null) {
            Rect bounds = selectedElement.getBounds();
            final Rect newRect = new Rect(
                bounds.left + deltaX,
                bounds.top + deltaY,
                bounds.left + deltaX + bounds.width(),
                bounds.top + deltaY + bounds.height()
            );
            selectedElement.setBounds(newRect);
            notifyElementMoved(selectedElement);
        }
    }

    /**
     * Reports the element's new absolute position from getX and getY, not the delta that was
     * applied.
     */
    private void notifyElementMoved(final EditorElement element) {
        if (onElementMovedListener != null) {
            onElementMovedListener.onElementMoved(element.getX(), element.getY());
        }
    }

    /**
     * Shifts every element through the list with no redraw and no moved notification.
     */
    public void moveElements(final int deltaX, final int deltaY) {
        elements.translate(deltaX, deltaY);
    }

    /**
     * Does not invalidate; setElements redraws after calling it.
     */
    public void setEditorBackground(final Drawable drawable) {
        this.editorBackground = drawable;
    }

    // Enables or disables selecting elements by touch
    public void setSelectableElements(final boolean selectable) {
        this.selectable = selectable;
    }
}
