/*
 * Button handler for the element editor. A click only opens a confirmation dialog, and the removal
 * happens later in the dialog's callback, so onClick itself never changes the editor.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.Context;
import android.view.View;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.makeyourclock.R;

/**
 * After the user confirms, it calls editor.deleteSelectedElement(). Nothing changes if the dialog
 * is dismissed.
 */
public class DeleteElementClickListener implements View.OnClickListener {
    private Context context;
    private final Editor editor;

    public DeleteElementClickListener(Context context, Editor editor) {
        this.context = context;
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.showConfirmation(context, R.string.editor_please_confirm, R.string.editor_really_delete_selected_object, new DialogHelper.ConfirmAction() {
            @Override
            public void onConfirmed() {
                // The selection is read when the user confirms, not when the button was clicked,
                // so the element selected at that moment is the one removed.
                editor.deleteSelectedElement();
            }
        });
    }

}
