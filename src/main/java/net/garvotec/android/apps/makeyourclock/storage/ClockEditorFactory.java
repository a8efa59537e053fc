/*
 * Gives callers a design as an ElementList. load opens the named store through ElementStore, reads
 * the design's JSON and fills a fresh list from it. The single shared instance keeps no state of
 * its own.
 */
package net.garvotec.android.apps.makeyourclock.storage;

import android.content.Context;

import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;

import org.json.JSONObject;

/**
 * Loads stored designs as element lists for the widget and the daydream. Each load reads the
 * store, so a design saved, downloaded, restored or deleted anywhere shows on the next update.
 */
public class ClockEditorFactory {

    private static final ClockEditorFactory INSTANCE = new ClockEditorFactory();

    public static ClockEditorFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Never null: a null or unknown name gives an empty list.
     */
    public ElementList load(final Context context, final String storeName, final String designName) {
        final ElementList elementList = new ElementList();
        // A null name skips opening the store. getDesign gives null for a missing or unparsable
        // design, so all three cases end with the empty list.
        final JSONObject json = designName == null ? null
                : ElementStore.getInstance().openStore(context, storeName).getDesign(designName);
        if (json != null) {
            elementList.load(json);
        }
        return elementList;
    }

    /**
     * The design of this name was saved. Nothing is kept between loads, so there is nothing to
     * renew; the editor records the name as the last clock in AppPreferences.
     */
    public void recordDesignName(final String designName) {
    }
}
