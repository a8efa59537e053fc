/*
 * Guards sharing of the design in the editor: it refuses an empty design or one whose name from
 * the text source is null, and otherwise asks the user to confirm saving. After confirmation the
 * current elements are saved under that name and ShareActivity is started for a result with the
 * name as an extra, unless the design uses custom fonts. Nothing is saved on any of the refusal
 * paths.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.apps.makeyourclock.activity.EditorActivity;
import net.garvotec.android.apps.makeyourclock.activity.ShareActivity;
import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.editor.listeners.TextSource;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONObject;

public class ShareDesignClickListener implements View.OnClickListener {

    private Activity activity;
    private TextSource textSource;
    private Editor editor;

    public ShareDesignClickListener(final Activity activity,
                                    final Editor editor,
                                    final TextSource textSource) {
        this.activity = activity;
        this.textSource = textSource;
        this.editor = editor;
    }

    @Override
    public void onClick(final View v) {
        // Emptiness is checked at click time, but the confirmation step reads the elements again
        // from the editor instead of reusing this result.
        if (!editor.getElements().isEmpty()) {
            // A null name stops here with a request to save the design under a name first.
            if (textSource.getText() == null) {
                DialogHelper.showMessage(activity,
                        R.string.share_save_with_name_title,
                        R.string.share_save_with_name_body);
            } else {
                DialogHelper.showConfirmation(activity,
                        R.string.sharing_save_warning_title,
                        R.string.sharing_save_warning_body,
                        new DialogHelper.ConfirmAction() {
                            @Override
                            public void onConfirmed() {
                                // A new store is obtained through EditorActivity.createConfigStore
                                // on each confirmation instead of being kept in a field.
                                ElementStore.DesignStore designStore = EditorActivity.createConfigStore(activity);
                                ElementList elements = editor.getElements();
                                // Designs with custom fonts are rejected only after the user has
                                // confirmed, and they are not saved.
                                if (elements.hasCustomFonts()) {
                                    DialogHelper.showMessage(activity,
                                            R.string.share_error_custom_fonts_title,
                                            R.string.share_error_custom_fonts_body);
                                } else {
                                    JSONObject jsonObject = elements.toJson();
                                    // Saving comes before the share screen starts, so the stored
                                    // design matches the name passed as the "designName" extra;
                                    // the result comes back to the activity under
                                    // EditorActivity.REQUEST_SHARE.
                                    designStore.save(textSource.getText(), jsonObject);
                                    Intent intent = new Intent(activity, ShareActivity.class);
                                    intent.putExtra("designName", textSource.getText());
                                    activity.startActivityForResult(intent, EditorActivity.REQUEST_SHARE);
                                }
                            }
                        }
                );
            }
        } else {
            DialogHelper.showMessage(activity,
                    R.string.empty_design_cant_be_share_title,
                    R.string.empty_design_cant_be_share_body);
        }
    }
}
