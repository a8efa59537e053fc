/*
 * Lets the user pick a saved design by name and loads it into the editor. onClick shows a list
 * dialog built by showDesignPicker. The chosen name goes first to the name listener. buildDesign
 * then reads that design's JSON from the store, fills a new ElementList, installs it in the editor
 * and notifies listeners. Finally the returned list goes to the elements-change listener.
 * buildDesign and showDesignPicker are static and take all their inputs as arguments.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.util.Set;

import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.editor.listeners.ElementChangeListener;
import net.garvotec.android.apps.makeyourclock.editor.listeners.ElementsChangeListener;
import net.garvotec.android.apps.makeyourclock.editor.listeners.TextConsumer;
import net.garvotec.android.apps.makeyourclock.utils.DesignFiles;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONObject;

public class LoadDesignListener implements View.OnClickListener {

    private Editor editor;
    private Context context;
    private ElementStore.DesignStore designStore;
    private TextConsumer nameListener;
    private ElementsChangeListener elementsChangeListener;
    private ElementChangeListener elementChangeListener;
    private final DesignLoadedListener loadedListener;

    public LoadDesignListener(Context context, Editor editor, ElementStore.DesignStore designStore,
                              TextConsumer nameListener, ElementsChangeListener elementsChangeListener,
                              ElementChangeListener elementChangeListener,
                              DesignLoadedListener loadedListener) {
        this.editor = editor;
        this.context = context;
        this.designStore = designStore;
        this.nameListener = nameListener;
        this.elementsChangeListener = elementsChangeListener;
        this.elementChangeListener = elementChangeListener;
        this.loadedListener = loadedListener;
    }

    @Override
    public void onClick(View view) {

        showDesignPicker(context, designStore, R.string.editor_dialog_title_load, new NameChosenListener() {
            @Override
            public void onNameChosen(String name) {
                nameListener.onTextChanged(name);
                // buildDesign runs fully, including the background and loaded callbacks, before
                // onElementsChanged receives its result.
                elementsChangeListener.onElementsChanged(buildDesign(designStore, name, editor, elementChangeListener, loadedListener, context));
            }
        });

    }

    public static interface DesignLoadedListener {
        public void onDesignLoaded(ElementList elementList);
    }

    /**
     * Order matters here. The list gets its context and resources before setElements. The
     * element-change listener hears about the editor background only after the editor holds the
     * new list. loadedListener may be null and is then skipped.
     */
    public static ElementList buildDesign(ElementStore.DesignStore designStore, String name, Editor editor,
                                          ElementChangeListener elementChangeListener,
                                           DesignLoadedListener loadedListener, Context context) {

        final ElementList elementList = new ElementList();
        final JSONObject json = designStore.getDesign(name);
        elementList.load(json);
        elementList.setContext(context);
        elementList.setResources(context.getResources());
        editor.setElements(elementList);
        elementChangeListener.onElementChanged(elementList.getEditorBackground());


        if (loadedListener != null) {
            loadedListener.onDesignLoaded(elementList);
        }

        return elementList;
    }

    static void showDesignPicker(Context context, ElementStore.DesignStore designStore, int titleResourceId, final NameChosenListener listener) {

        // Names are copied into an array in the set's iteration order. The dialog reports a row
        // index and names[which] maps it back, so the array must keep the order in which the rows
        // were shown. An empty set gives a dialog with no rows.
        final Set<String> designNames = DesignFiles.getDesignNames(designStore, null);
        final String[] names = new String[designNames.size()];
        int i = 0;
        for (String name : designNames) {
            names[i] = name;
            i++;
        }

        DialogInterface.OnClickListener nameClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onNameChosen(names[which]);
            }
        };


        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(titleResourceId));
        builder.setItems(names, nameClickListener);
        builder.create().show();
    }


    /**
     * Receives the name of the row the user tapped in the picker.
     */
    interface NameChosenListener {
        void onNameChosen(String name);
    }
}
