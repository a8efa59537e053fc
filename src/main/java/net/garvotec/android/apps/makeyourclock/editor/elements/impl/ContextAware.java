/*
 * Contract for elements refreshed from live data: providers call applyHandlers, whose default
 * ignores the text formatter and runs each callback on the element.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements.impl;

import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;

/**
 * An element whose content comes from live data, handed in by the providers' update.
 */
public interface ContextAware {

    /**
     * Elements without text run the callbacks at once.
     */
    default void applyHandlers(ElementList.TextFormatter textFormatter, ElementList.ElementCallback... callbacks) {
        runCallbacks(callbacks);
    }

    void runCallbacks(ElementList.ElementCallback... callbacks);
}
