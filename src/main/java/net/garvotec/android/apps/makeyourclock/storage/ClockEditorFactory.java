package net.garvotec.android.apps.makeyourclock.storage;

import android.content.Context;

import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;

import org.json.JSONObject;

/**
 * Loads stored designs as element lists for the widget and the daydream.
 */
public class ClockEditorFactory {

    private static final ClockEditorFactory INSTANCE = new ClockEditorFactory();

    private String lastDesignName;

    public static ClockEditorFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Never null: a null or unknown name gives an empty list.
     */
    public ElementList load(final Context context, final String storeName, final String designName) {
        final ElementList elementList = new ElementList();
        final JSONObject json = designName == null ? null
                : ElementStore.getInstance().openStore(context, storeName).getDesign(designName);
        if (json != null) {
            elementList.load(json);
        }
        return elementList;
    }

    /**
     * Remembers the name of the design saved last.
     */
    public void recordDesignName(final String designName) {
        lastDesignName = designName;
    }
}
