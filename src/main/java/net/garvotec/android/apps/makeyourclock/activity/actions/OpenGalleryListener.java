/*
 * Opens the web gallery activity and passes the key of the editor's current widget size as the
 * "widgetSize" extra. The chain of getters requires the activity's editor, its element list and
 * that list's widget size all to be non-null.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.Intent;
import android.view.View;

import net.garvotec.android.apps.makeyourclock.activity.EditorActivity;
import net.garvotec.android.apps.makeyourclock.activity.WebGalleryActivity;

/**
 * Listener that opens the web gallery.
 */
public class OpenGalleryListener implements View.OnClickListener {

	private EditorActivity activity;

	public OpenGalleryListener(EditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WebGalleryActivity.class);
		intent.putExtra("widgetSize", activity.getEditor().getElements().getWidgetSize().getKey());
		activity.startActivity(intent);
	}

}
