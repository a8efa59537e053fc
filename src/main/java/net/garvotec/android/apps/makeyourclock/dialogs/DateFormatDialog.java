/*
 * Shows a text field for a custom date format and, on OK, stores a non-empty entry as the value of
 * a ChoiceElement. It then either adds a clone of the element or refreshes the selected element.
 */
package net.garvotec.android.apps.makeyourclock.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.ChoiceElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.makeyourclock.R;

public class DateFormatDialog implements EditorElement.ActionHandler {
  public void handle(final Activity activity,
                     final Editor editor,
                     final EditorElement editorElement,
                     final boolean addMode,
                     final EditorElement.ActionHandler nextHandler) {
    final LayoutInflater factory = LayoutInflater.
        from(activity);
    final View viewElement = factory.inflate(R.layout.date_format_dialog, null);
    final EditText dateFormatEditText = (EditText) viewElement.findViewById(R.id.etDateFormat);
    // In add mode the field starts with the element's text, and in edit mode with its stored
    // value, so an existing format is shown for editing.
    dateFormatEditText.setText(addMode ? ((ChoiceElement) editorElement).getText() :
        ((ChoiceElement) editorElement).getValue());
    new AlertDialog.Builder(activity).
        setTitle(R.string.editor_dialog_title_custom_date_format).
        setView(viewElement).
        setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {

            Editable valueEditable = dateFormatEditText.getText();
            // An empty field makes OK do nothing: the value is not changed and nothing is added or
            // refreshed.
            if (valueEditable != null && valueEditable.length() > 0) {
              ChoiceElement choiceElement = (ChoiceElement) editorElement;
              choiceElement.setValue(valueEditable.toString());
              if (addMode) {
                try {
                  // A clone is added so the editor gets its own copy; a clone failure is only
                  // logged and nothing is added.
                  editor.addElement((EditorElement) choiceElement.clone());
                } catch (CloneNotSupportedException e) {
                  Log.e("MakeYourClock", "Error cloning " + choiceElement, e);
                }
              } else {
                // Edit mode changes the element in place, so a refresh and a redraw are enough.
                editor.refreshSelectedElement();
                editor.invalidate();
              }
            }

          }
        }).
        setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
          }
        }).create().show();
  }
}
