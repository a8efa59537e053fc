/*
 * Opens WebGalleryActivity from the editor with the boolean extra "my.designs.only" set to true.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.Intent;
import android.view.View;

import net.garvotec.android.apps.makeyourclock.activity.EditorActivity;
import net.garvotec.android.apps.makeyourclock.activity.WebGalleryActivity;

public class WebGalleryClickListener implements View.OnClickListener {

    private final EditorActivity editorActivity;

    public WebGalleryClickListener(EditorActivity editorActivity) {
        this.editorActivity = editorActivity;
    }

    @Override
    public void onClick(View view) {
        final Intent intent = new Intent(editorActivity, WebGalleryActivity.class);
        // The key is a plain string, so any code reading this extra must use exactly the same
        // spelling.
        intent.putExtra("my.designs.only", true);
        editorActivity.startActivity(intent);
    }
}
