/*
 * Edits the text of a ChoiceElement through one field that starts with the current text. OK with
 * non-empty input stores it with setText, then adds the same element in add mode or just redraws
 * the editor.
 */
package net.garvotec.android.apps.makeyourclock.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.ChoiceElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.makeyourclock.R;

public class TextEntryDialog implements EditorElement.ActionHandler {
  public void handle(final Activity activity,
                     final Editor editor,
                     final EditorElement editorElement,
                     final boolean addMode,
                     final EditorElement.ActionHandler nextHandler) {


    LayoutInflater factory = LayoutInflater.from(activity);
    final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
    final EditText valueEditText = (EditText) textEntryView.findViewById(R.id.value);
    valueEditText.setText(((ChoiceElement) editorElement).getText());

    new AlertDialog.Builder(activity).
        setTitle(R.string.editor_dialog_title_custom_text).
        setView(textEntryView).
        setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {

            Editable valueEditable = valueEditText.getText();
            // Empty input on OK leaves the text unchanged and adds nothing.
            if (valueEditable != null && valueEditable.length() > 0) {
              ((ChoiceElement) editorElement).setText(valueEditable.toString());
              if (addMode) {
                editor.addElement(editorElement);
              } else {
                // The text is changed on the element in place, so a redraw is enough to show it.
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
