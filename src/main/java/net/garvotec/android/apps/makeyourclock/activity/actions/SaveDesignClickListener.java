/*
 * Asks for a design name in a text-entry dialog and saves the current design JSON under it. On OK
 * the provider's JSON is copied and a blank name is rejected with an error message. An existing
 * name needs an overwrite confirmation, and a new name is saved at once with internetId set to
 * "0". SaveDesignAction does the save, then records the name with ClockEditorFactory, stores it as
 * the last clock name and notifies the optional name and save listeners.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import net.garvotec.android.apps.makeyourclock.storage.ClockEditorFactory;
import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.apps.makeyourclock.activity.callbacks.DesignJsonProvider;
import net.garvotec.android.apps.makeyourclock.activity.callbacks.EditorUpdater;
import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.listeners.TextConsumer;
import net.garvotec.android.apps.makeyourclock.editor.listeners.TextSource;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveDesignClickListener implements View.OnClickListener {

    private Context context;
    /**
     * nameListener stays null when the first constructor is used, which is why SaveDesignAction
     * checks it before the call.
     */
    private TextConsumer nameListener;
    private ElementStore.DesignStore designStore;
    private TextSource nameSource;
    private DesignJsonProvider jsonSource;
    private EditorUpdater saveListener;

    public SaveDesignClickListener(Context context, ElementStore.DesignStore designStore,
                                   DesignJsonProvider jsonSource, TextSource nameSource,
                                   EditorUpdater saveListener) {
        this.context = context;
        this.designStore = designStore;
        this.nameSource = nameSource;
        this.jsonSource = jsonSource;
        this.saveListener = saveListener;
    }

    /**
     * This constructor wraps the editor in a provider, so the JSON is taken from
     * editor.getElements() each time OK is pressed, not at construction.
     */
    public SaveDesignClickListener(Context context, final Editor editor,
                                   ElementStore.DesignStore designStore, TextConsumer nameListener,
                                   TextSource nameSource, EditorUpdater saveListener) {
        this.context = context;
        this.designStore = designStore;
        this.nameListener = nameListener;
        this.nameSource = nameSource;
        this.jsonSource = new DesignJsonProvider() {
            @Override
            public JSONObject getDesignJson() {
                return editor.getElements().toJson();
            }
        };
        this.saveListener = saveListener;
    }

    @Override
    public void onClick(final View view) {
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_text_entry, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.value);

        // The field starts with the current name, so pressing OK unchanged targets that same name
        // and asks to overwrite if the store holds it.
        editText.setText(this.nameSource.getText());
        new AlertDialog.Builder(context)
                .setTitle(R.string.editor_dialog_title_save)
                .setView(dialogView)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked OK so do some stuff */
                        final String template = editText.getText().toString();


                        final JSONObject elementsJson;
                        try {
                            // Round-tripping through toString gives an independent object, so
                            // setting internetId below does not change the object the provider
                            // returned.
                            elementsJson = new JSONObject(jsonSource.getDesignJson().toString());
                        } catch (JSONException e) {
                            Log.w("MakeYourClock", "Unexpected error. Should never occur.", e);
                            return;
                        }

                        // A name of only spaces counts as empty. The untrimmed text is what gets
                        // saved, so " clock " is stored with its spaces.
                        if (template == null || template.trim().length() <= 0) {
                            DialogHelper.showMessage(context,
                                    R.string.editor_dialog_title_error,
                                    R.string.editor_template_name_must_not_be_empty);
                        } else {
                            DialogHelper.ConfirmAction confirmAction = new SaveDesignAction(template, elementsJson);
                            // An existing name keeps the design's internetId, and only a name not
                            // yet in the store gets it reset.
                            if (designStore.contains(template)) {
                                DialogHelper.showConfirmation(context,
                                        R.string.editor_please_confirm,
                                        R.string.editor_really_overwrite_design,
                                        confirmAction);
                            } else {
                                // removing internet ID - it does not exist yet since its a new design
                                try {
                                    elementsJson.put("internetId", "0");
                                } catch (JSONException e) {
                                    Log.w("MakeYourClock", "Error removing internet ID");
                                }
                                // A new name needs no confirmation, so the action runs at once.
                                confirmAction.onConfirmed();
                            }
                        }
                    }
                }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // User clicked Cancel.
            }
        }).create().show();
    }

    /**
     * Holds the name and JSON fixed at OK time so the same save can run either right away or later
     * from the overwrite dialog.
     */
    private class SaveDesignAction implements DialogHelper.ConfirmAction {
        private final String name;
        private final JSONObject designJson;

        public SaveDesignAction(String name, JSONObject designJson) {
            this.name = name;
            this.designJson = designJson;
        }

        @Override
        public void onConfirmed() {
            designStore.save(name, designJson);
            // The listeners run only after the store write and both name records, so they see a
            // design that is already saved.
            ClockEditorFactory.getInstance().recordDesignName(name);
            new AppPreferences(context).setLastClockName(name);
            if (nameListener != null) {
                nameListener.onTextChanged(name);
            }
            if (saveListener != null) {
                saveListener.onDesignSaved(designStore, name, designJson);
            }
        }
    }
}
