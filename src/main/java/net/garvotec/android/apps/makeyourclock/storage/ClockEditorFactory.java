package net.garvotec.android.apps.makeyourclock.storage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;

import org.json.JSONObject;

/**
 * Loads stored designs as element lists for the widget and the daydream. A loaded list is kept
 * and rendered again (WidgetRenderer records its density) until its design is saved anew.
 */
public class ClockEditorFactory {

    private static final ClockEditorFactory INSTANCE = new ClockEditorFactory();

    private final Map<String, ElementList> loaded = new HashMap<String, ElementList>();

    public static ClockEditorFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Never null: a null or unknown name gives an empty list.
     */
    public synchronized ElementList load(final Context context, final String storeName, final String designName) {
        ElementList elementList = loaded.get(designName);
        if (elementList == null) {
            elementList = new ElementList();
            final JSONObject json = designName == null ? null
                    : ElementStore.getInstance().openStore(context, storeName).getDesign(designName);
            if (json != null) {
                elementList.load(json);
                loaded.put(designName, elementList);
            }
        }
        return elementList;
    }

    /**
     * The design of this name was saved: the next load reads it again.
     */
    public synchronized void recordDesignName(final String designName) {
        loaded.remove(designName);
    }
}
