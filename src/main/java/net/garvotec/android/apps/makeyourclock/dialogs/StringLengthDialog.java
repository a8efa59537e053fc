/*
 * Edits a ChoiceElement's value as a positive string length, using a text field, a seek bar and
 * minus/plus buttons kept in step. An empty value is first replaced by the default "50" so both
 * controls start from a number. The step buttons share StepButtonListener, which parses the field,
 * applies an adjustment and writes the result to both the field and the bar; seek bar drags write
 * back only to the field. On OK a positive integer entry is stored, and the element is added or
 * refreshed.
 */
package net.garvotec.android.apps.makeyourclock.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.ChoiceElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.makeyourclock.R;

/**
 * Dialog's UI that asks user for string length value.
 */
public class StringLengthDialog implements EditorElement.ActionHandler {

  /**
   * Used as the starting length when the element has no value.
   */
  private static final String DEFAULT_LENGTH = Integer.toString(50);

  @Override
  public void handle(final Activity activity,
                     final Editor editor,
                     final EditorElement editorElement,
                     final boolean addMode,
                     final EditorElement.ActionHandler nextHandler) {
    final LayoutInflater factory = LayoutInflater.from(activity);

    final LinearLayout layout = (LinearLayout)
        factory.inflate(R.layout.alert_dialog_string_length_options, null);

    final EditText editText = (EditText) layout.findViewById(R.id.value);
    Button buttonMinus = (Button) layout.findViewById(R.id.buttonMinus);
    Button buttonPlus = (Button) layout.findViewById(R.id.buttonPlus);
    final SeekBar seekBar = (SeekBar) layout.findViewById(R.id.sbStringLenght);
    final ChoiceElement choiceElement = (ChoiceElement) editorElement;

    // A null or blank value is replaced on the element itself before display, so the element holds
    // "50" even if the dialog is then cancelled.
    if (choiceElement.getValue() == null || choiceElement.getValue().trim().length() == 0) {
      choiceElement.setValue(DEFAULT_LENGTH);
    }
    editText.setText(choiceElement.getValue());
    // The stored value must parse as an integer here, otherwise parseInt throws before the dialog
    // is shown.
    seekBar.setProgress(Integer.parseInt(choiceElement.getValue()));

    buttonMinus.setOnClickListener(new StepButtonListener(editText, seekBar) {
      @Override
      protected int adjust(final int current) {
        // Lowers the length by one but not below 2; for example, 5 becomes 4 and 2 stays 2.
        return current > 2 ? current - 1 : current;
      }
    });
    buttonPlus.setOnClickListener(new StepButtonListener(editText, seekBar) {
      @Override
      protected int adjust(final int current) {
        // Raises the length by one up to 50; for example, 49 becomes 50 and 50 stays 50.
        return current < 50 ? current + 1 : current;
      }
    });

    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(final SeekBar seekBar, final int progress,
                                    final boolean fromUser) {
        // Only drags by the user update the field. setProgress calls from the step buttons report
        // fromUser as false, so the field is not written twice.
        if (fromUser) {
          editText.setText(Integer.toString(progress));
        }

      }

      @Override
      public void onStartTrackingTouch(final SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(final SeekBar seekBar) {
      }
    });

    new AlertDialog.Builder(activity).
        setTitle(R.string.editor_dialog_title_string_length).
        setView(layout).
        setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {

            String input = editText.getText().toString();
            // Entries that are empty, not numeric or not above zero, such as "0" or "abc", close
            // the dialog without changing the element.
            if (input != null && input.length() > 0 && isValidLength(input)) {
              choiceElement.setValue(input);
              if (addMode) {
                editor.addElement(editorElement);
              } else {
                editor.refreshSelectedElement();
                editor.invalidate();
              }
            }
          }

          // Any parse failure leaves the result false.
          private boolean isValidLength(final String input) {
            boolean result = false;
            try {
              result = Integer.parseInt(input) > 0;
            } catch (Exception ex) {
                // ignored
            }
            return result;
          }
        }).
        setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
          }
        }).create().show();
  }

  /**
   * Shared click logic for both step buttons; each anonymous subclass supplies only the step rule
   * in adjust.
   */
  abstract class StepButtonListener implements View.OnClickListener {
    private final EditText text;
    private final SeekBar bar;

    StepButtonListener(final EditText textEdit, final SeekBar seekBarControl) {
      this.text = textEdit;
      this.bar = seekBarControl;
    }

    @Override
    public void onClick(final View view) {
      final String input = text.getText().toString();
      // Used when the field does not parse as an integer: adjust is then skipped and 100 is
      // written to both controls.
      int value = 100;
      try {
        value = adjust(Integer.parseInt(input));
      } catch (Exception e) {
          // ignored
      }

      text.setText(Integer.toString(value));
      bar.setProgress(value);
    }

    /**
     * Override this method to change the input text
     *
     * @param current current value
     * @return corrected value
     */
    protected abstract int adjust(final int current);
  }

}
