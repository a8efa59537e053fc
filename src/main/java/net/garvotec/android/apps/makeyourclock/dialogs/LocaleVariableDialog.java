/*
 * Subclass of AbstractEditorDialog that edits a ChoiceElement value through one text field, which
 * starts with the current value.
 */
package net.garvotec.android.apps.makeyourclock.dialogs;

import android.view.View;
import android.widget.EditText;

import net.garvotec.android.apps.makeyourclock.editor.elements.ChoiceElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.makeyourclock.R;

/**
 * Dialog asking for the name of a locale variable; the name is stored trimmed and upper-cased.
 */
public class LocaleVariableDialog extends AbstractEditorDialog {
  @Override
  protected void fillView(final View editorView, final EditorElement editorElement) {
    final ChoiceElement choiceElement = (ChoiceElement) editorElement;
    final EditText valueEditText = (EditText) editorView.findViewById(R.id.etLocaleVariableName);
    valueEditText.setText(choiceElement.getValue());
  }

  @Override
  protected void saveValues(final View editorView, final EditorElement editorElement) {
    final ChoiceElement choiceElement = (ChoiceElement) editorElement;
    final EditText variableNameEditText =
        (EditText) editorView.findViewById(R.id.etLocaleVariableName);
    // Trimming and upper-casing normalise the input, so " temp " is stored as "TEMP". An empty
    // field is stored as an empty string.
    choiceElement.setValue(variableNameEditText.getText().toString().trim().toUpperCase());
  }

  @Override
  protected int getTitleResId() {
    return R.string.locale_variable_dialog_title;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.alert_dialog_locale_variable;
  }
}
