/*
 * Deletes a saved design after the user confirms it in a dialog. The design name is read from the
 * TextSource only inside the confirm callback, so it is the text present at confirmation and not
 * at the click. After deletion the editor, if one was given, gets an empty element list that keeps
 * the previous widget size, and onDeleted is told with null. Cancelling the dialog changes
 * nothing.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.Context;
import android.view.View;

import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.storage.ElementStore.DesignStore;
import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.editor.listeners.TextConsumer;
import net.garvotec.android.apps.makeyourclock.editor.listeners.TextSource;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper.ConfirmAction;
import net.garvotec.android.makeyourclock.R;

public class DeleteDesignListener implements View.OnClickListener {

	private DesignStore designStore;
	private TextSource nameSource;
	private Context context;
	/**
	 * May be null; then only the store and the onDeleted callback are touched.
	 */
	private final Editor editor;
	private TextConsumer onDeleted;

	/**
	 * @param nameSource
	 *            will provide the name of design to delete
	 */
	public DeleteDesignListener(Context context, final Editor editor, DesignStore designStore,
			TextSource nameSource, TextConsumer onDeleted) {
		this.context = context;
		this.editor = editor;
		this.designStore = designStore;
		this.nameSource = nameSource;
		this.onDeleted = onDeleted;
	}

	@Override
	public void onClick(View v) {
		DialogHelper.showConfirmation(context,
				R.string.editor_please_confirm,
				R.string.editor_really_delete_design, new ConfirmAction() {

					@Override
					public void onConfirmed() {
						String name = nameSource.getText();
						designStore.deleteDesign(name);
						if (editor != null) {
							// The size is captured before the list is replaced, because the new
							// ElementList starts without the old one's size.
							WidgetSize size = editor.getElements().getWidgetSize();
							editor.setElements(new ElementList());
							// The emptied editor keeps the size it showed, for the next save.
							editor.getElements().setWidgetSize(size);
						}
						// Called whether or not an editor was present, always with null as the new
						// text.
						onDeleted.onTextChanged(null);
					}
				});
	}
}
