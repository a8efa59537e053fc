/*
 * Lists every element of the editor in a dialog, labelled by ElementDescriptions, and makes the
 * tapped one the editor's selection. The handles of the previously selected element are hidden.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.util.Collection;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.apps.makeyourclock.provider.ElementDescriptions;
import net.garvotec.android.makeyourclock.R;

public class SelectElementClickListener implements View.OnClickListener {
    private Context context;
    private Editor editor;

    public SelectElementClickListener(Context context, Editor editor) {
        this.context = context;
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {

        final Resources resources = context.getResources();
        final Collection<EditorElement> elements = editor.getElements().getElements();
        // names and elementArray are filled in the same loop, so the dialog's row index which
        // points at the matching element.
        final String[] names = new String[elements.size()];
        final EditorElement[] elementArray = new EditorElement[elements.size()];
        int i = 0;
        for (EditorElement element : elements) {
            elementArray[i] = element;
            names[i] = ElementDescriptions.getDescription(resources, element);
            i++;
        }


        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.editor_dialog_title_select_element));
        builder.setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final EditorElement selected = editor.getSelectedElement();
                // Handles are hidden only when the choice differs from the current selection, so
                // choosing the selected element again leaves them as they are. With nothing
                // selected, this step is skipped.
                if (selected != null && !elementArray[which].equals(selected)) {
                    selected.setHandlesVisible(false);
                }
                editor.setSelectedElement(elementArray[which]);
                // invalidate() redraws the editor so the new selection shows.
                editor.invalidate();
            }
        });
        builder.create().show();
    }


}
