/*
 * Offers a two-way choice between 12-hour and 24-hour display for a ChoiceElement, stored only in
 * its code as "hour12" or "hour24". The current code decides which radio button is checked before
 * the dialog opens. OK writes the checked button's code back, then adds a clone or refreshes the
 * selected element.
 */
package net.garvotec.android.apps.makeyourclock.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.ChoiceElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.makeyourclock.R;

public class HourFormatDialog implements EditorElement.ActionHandler {

  @Override
  public void handle(final Activity activity,
                     final Editor editor,
                     final EditorElement editorElement, final boolean addMode,
                     final EditorElement.ActionHandler nextHandler) {
    final LayoutInflater factory = LayoutInflater.from(activity);
    final View viewElement = factory.inflate(R.layout.alert_dialog_12_24_hours_clock_options, null);

    final RadioGroup radioGroup = (RadioGroup) viewElement
        .findViewById(R.id.editor_dialog_12_24_hrs_clock_option_radiogroup);

    final ChoiceElement choiceElement = (ChoiceElement) editorElement;

    // getCode() must not be null here. A code other than "hour12" or "hour24" leaves both buttons
    // unchecked.
    final String code = choiceElement.getCode();
    if (code.equals("hour12")) {
      radioGroup.check(R.id.editor_dialog_12_hrs_clock_option);
    }
    if (code.equals("hour24")) {
      radioGroup.check(R.id.editor_dialog_24_hrs_clock_option);
    }

    new AlertDialog.Builder(activity).setTitle(
        R.string.editor_dialog_12_hours_clock_options).setView(viewElement).setPositiveButton(
        R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            // Seeded with the current code so that OK with no button checked writes it back
            // unchanged.
            String code = choiceElement.getCode();
            if (radioGroup.getCheckedRadioButtonId() == R.id.editor_dialog_24_hrs_clock_option) {
              code = "hour24";
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.editor_dialog_12_hrs_clock_option) {
              code = "hour12";
            }
            choiceElement.setCode(code);
            if (addMode) {
              try {
                // Adding a clone gives the editor its own copy; if cloning fails, the error is
                // logged and nothing is added.
                editor.addElement((EditorElement) choiceElement.clone());
              } catch (CloneNotSupportedException e) {
                Log.e("MakeYourClock", "Error cloning " + choiceElement, e);
              }
            } else {
              editor.refreshSelectedElement();
              editor.invalidate();
            }
          }
        }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
      }
    }).create().show();
  }
}
