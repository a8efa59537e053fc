/*
 * Callback interface that receives a Background object when an element changes.
 */
package net.garvotec.android.apps.makeyourclock.editor.listeners;

import net.garvotec.android.apps.makeyourclock.config.Background;

public interface ElementChangeListener {

    void onElementChanged(Background background);

}
