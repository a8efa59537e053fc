package net.garvotec.android.apps.makeyourclock.editor.listeners;

import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;

/**
 * Notified when any clock element is selected or deselected
 */
public interface ElementSelectedListener {

    /**
     * Editor passes null when the selection is cleared.
     */
    public void onElementSelected(final EditorElement element);

}
