package net.garvotec.android.apps.makeyourclock.editor.listeners;

/**
 * Notified when a single element is moved
 */
public interface ElementMovedListener {

    /**
     * Editor passes the moved element's getX and getY values.
     */
    public void onElementMoved(int x, int y);

}
