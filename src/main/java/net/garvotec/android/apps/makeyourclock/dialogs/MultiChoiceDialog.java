/*
 * Builds radio buttons at run time from two string-array resources, one with labels and one with
 * keys at matching positions, and stores the chosen key through an OptionAccessor. The accessor
 * hides which element property holds the option, so callers pass only resource ids and an
 * accessor. Before showing, the button whose key equals the current value is checked. On OK, the
 * checked button's position picks the key to write.
 */
package net.garvotec.android.apps.makeyourclock.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.makeyourclock.R;

/**
 * Dialog's layout contains radio buttons.
 */
public class MultiChoiceDialog implements EditorElement.ActionHandler {
  private final OptionAccessor accessor;
  private int titleResId;
  private final int keysResId;
  private final int labelsResId;
  /**
   * Fixed ids for the generated buttons: position i gets radioButtonIds[i]. At most ten options
   * can therefore be shown, and the id alone maps the checked button back to its key.
   */
  private static int[] radioButtonIds = {R.id.id_space_1,
      R.id.id_space_2,
      R.id.id_space_3,
      R.id.id_space_4,
      R.id.id_space_5,
      R.id.id_space_6,
      R.id.id_space_7,
      R.id.id_space_8,
      R.id.id_space_9,
      R.id.id_space_10};

  public MultiChoiceDialog(final int titleResId, final int keysResId,
                           final int labelsResId,
                           final OptionAccessor optionAccessor) {
    this.titleResId = titleResId;
    this.keysResId = keysResId;
    this.labelsResId = labelsResId;
    this.accessor = optionAccessor;
  }

  public void handle(final Activity activity,
                     final Editor editor,
                     final EditorElement editorElement,
                     final boolean addMode,
                     final EditorElement.ActionHandler nextHandler) {
    final LayoutInflater factory = LayoutInflater.
        from(activity);
    final View viewElement = factory.inflate(R.layout.alert_dialog_multiple_items_selection, null);
    final RadioGroup radioGroup = (RadioGroup) viewElement.findViewById(R.id.radioGroup);
    final CharSequence[] keys = activity.getResources().getTextArray(keysResId);
    final CharSequence[] labels = activity.getResources().getTextArray(labelsResId);
    // Read once before the buttons are built so that each button's key can be compared with it.
    final String selectedKey = accessor.getValue(editorElement);
    for (int i = 0; i < labels.length; i++) {
      RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
          RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.FILL_PARENT);
      layoutParams.weight = 1;
      final RadioButton button = new RadioButton(activity);
      button.setLayoutParams(layoutParams);
      button.setId(radioButtonIds[i]);
      button.setText(labels[i]);
      radioGroup.addView(button);
      // With no stored value, the first option is preselected. A stored value that matches no key
      // leaves all buttons unchecked.
      if (selectedKey == null) {
        if (i == 0) {
          // select default element
          button.setChecked(true);
        }
      } else {
        if (selectedKey.equals(keys[i])) {
          button.setChecked(true);
        }
      }
    }
    new AlertDialog.Builder(activity).
        setTitle(titleResId).
        setView(viewElement).
        setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {

            // getCheckedRadioButtonId returns -1 when nothing is checked, which matches no id, so
            // OK then changes nothing.
            int selectedRadio = radioGroup.getCheckedRadioButtonId();
            for (int i = 0; i < keys.length; i++) {
              if (radioButtonIds[i] == selectedRadio) {
                accessor.setValue(editorElement, keys[i].toString());
                if (addMode) {
                  // In add mode the same element instance is added, not a copy.
                  editor.addElement(editorElement);
                } else {
                  editor.refreshSelectedElement();
                  editor.invalidate();
                }
                break;
              }
            }
          }
        })
        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        })
        .create()
        .show();
  }
}
