/*
 * Lets the user choose between a 24-hour clock and a 12-hour clock with no, lowercase or uppercase
 * AM/PM suffix, all stored on a ChoiceElement. The element's code selects the hour mode ("hh24mm"
 * or "hh12mm") and its value holds the suffix choice. handle maps this code and value pair to one
 * radio button before showing, and on OK maps the checked button back to a pair. In add mode a
 * clone is added, so the editor receives a copy rather than the element passed in.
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

public class ClockFormatOptionsDialog implements EditorElement.ActionHandler {
  public void handle(final Activity activity,
                     final Editor editor,
                     final EditorElement editorElement,
                     final boolean addMode,
                     final EditorElement.ActionHandler nextHandler) {
    final LayoutInflater factory = LayoutInflater.from(activity);
    final View viewElement = factory.inflate(R.layout.alert_dialog_12_hours_clock_options, null);


    final RadioGroup radioGroup = (RadioGroup) viewElement.
        findViewById(R.id.editor_dialog_12_hrs_clock_option_radiogroup);

    ChoiceElement choiceElement = (ChoiceElement) editorElement;

    final String format = choiceElement.getValue();
    // The code is tested first, so a 24-hour element checks the 24-hour button whatever its value.
    // Otherwise a null value counts as no suffix, and an unknown value leaves no button checked.
    if (choiceElement.getCode().equals("hh24mm")) {
      radioGroup.check(R.id.editor_dialog_24_hrs_clock_option);
    } else if (format == null || format.equals("ampm.dont.append")) {
      radioGroup.check(R.id.editor_dialog_12_hrs_clock_option_dont_add_ampm);
    } else if (format.equals("ampm.append.lc")) {
      radioGroup.check(R.id.editor_dialog_12_hrs_clock_option_add_ampm_lowercase);
    } else if (format.equals("ampm.append.uc")) {
      radioGroup.check(R.id.editor_dialog_12_hrs_clock_option_add_ampm_uppercase);
    }

    new AlertDialog.Builder(activity).
        setTitle(R.string.editor_dialog_12_hours_clock_options).
        setView(viewElement).
        setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            ChoiceElement choiceElement = (ChoiceElement) editorElement;
            // Starts from the current value so that choosing 24 hours keeps the stored suffix; for
            // example, "ampm.append.uc" survives a switch to "hh24mm".
            String value = choiceElement.getValue();
            String code;
            if (radioGroup.getCheckedRadioButtonId() == R.id.editor_dialog_24_hrs_clock_option) {
              code = "hh24mm";
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.
                editor_dialog_12_hrs_clock_option_add_ampm_lowercase) {
              code = "hh12mm";
              value = "ampm.append.lc";
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.
                editor_dialog_12_hrs_clock_option_add_ampm_uppercase) {
              code = "hh12mm";
              value = "ampm.append.uc";
            } else {
              code = "hh12mm";
              value = "ampm.dont.append";
            }
            choiceElement.setCode(code);
            choiceElement.setValue(value);

            if (addMode) {
              try {
                // If cloning fails, the error is logged and nothing is added.
                editor.addElement((EditorElement) choiceElement.clone());
              } catch (CloneNotSupportedException e) {
                Log.e("MakeYourClock", "Error cloning " + choiceElement, e);
              }
            } else {
              editor.refreshSelectedElement();
              editor.invalidate();
            }
          }
        }).
        setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
          }
        }).create().show();
  }
}
