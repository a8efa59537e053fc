/*
 * Opens the edit dialog for the editor's currently selected element. The element's code and label
 * are passed to EditDialogFactory, and the resulting handler is run with false as its fourth
 * argument, where the element picker passes true. Nothing happens when no element is selected or
 * no dialog is mapped.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.Activity;
import android.view.View;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;

/**
 * Listener that will launch the edit dialog for selected
 * {@link net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement}
 *
 */
public class EditSelectedListener implements View.OnClickListener {

	private Activity activity;
	private Editor editor;

	public EditSelectedListener(Activity activity, Editor editor) {
		super();
		this.activity = activity;
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		EditorElement selectedElement = editor.getSelectedElement();
		if (selectedElement != null) {
			EditorElement.ActionHandler dialogCallback = EditDialogFactory.createDialogCallback(
					selectedElement.getCode(), selectedElement.getLabel());
			if (dialogCallback != null) {
				dialogCallback.handle(activity, editor, selectedElement, false, null);
			}
		}
	}

}
