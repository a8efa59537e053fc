/*
 * Resets the editor to a design taken from a JsonSource. A new ElementList is loaded from that
 * JSON and given the screen density. It is then installed in the editor and reported to the
 * elements-change listener, and the view is redrawn.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.Context;
import android.view.View;

import net.garvotec.android.apps.makeyourclock.activity.callbacks.JsonSource;
import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.editor.listeners.ElementsChangeListener;
import net.garvotec.android.apps.makeyourclock.editor.listeners.TextConsumer;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.makeyourclock.R;

/**
 * Replaces the editor's content with the design from the design source and clears the design name.
 */
public class DiscardChangesClickListener implements View.OnClickListener {

    private Context context;
    private Editor editor;
    private TextConsumer nameListener;
    private JsonSource designSource;
    private ElementsChangeListener elementsChangeListener;

    public DiscardChangesClickListener(Context context, Editor editor,
                                       TextConsumer nameListener,
                                       JsonSource designSource,
                                       ElementsChangeListener elementsChangeListener) {
        this.context = context;
        this.editor = editor;
        this.nameListener = nameListener;
        this.designSource = designSource;
        this.elementsChangeListener = elementsChangeListener;
    }

    @Override
    public void onClick(View view) {
        final DialogHelper.ConfirmAction confirmAction = new DialogHelper.ConfirmAction() {
            @Override
            public void onConfirmed() {
                final ElementList elementList = new ElementList();
                // getJson is called again on each confirmation, so a change in the source between
                // clicks is picked up.
                elementList.load(designSource.getJson());
                // The density comes from the editor view's display metrics and is set before
                // setElements, so the list already has it when the editor first gets it.
                elementList.setDensity(editor.getResources().getDisplayMetrics().density);
                editor.setElements(elementList);
                elementsChangeListener.onElementsChanged(elementList);
                nameListener.onTextChanged(null);
                // invalidate() comes last so the redraw shows the replaced elements and the
                // cleared name.
                editor.invalidate();
            }
        };
        // An empty editor is replaced at once. Otherwise the user confirms it first.
        if (!editor.hasElements()) {
            // Calling onConfirmed directly runs the same steps as a confirmed dialog, without
            // showing one.
            confirmAction.onConfirmed();
        } else {
            DialogHelper.showConfirmation(context, R.string.editor_discard_current_changes_title, R.string.editor_discard_current_changes_body, confirmAction);
        }
    }

}
