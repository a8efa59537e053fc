/*
 * Callback interface that receives the whole ElementList after the elements change.
 */
package net.garvotec.android.apps.makeyourclock.editor.listeners;

import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;

public interface ElementsChangeListener {

    void onElementsChanged(ElementList elements);

}
