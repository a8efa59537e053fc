package net.garvotec.android.apps.makeyourclock.dialogs;

import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;

/**
 * Reads and writes the option value of an editor element.
 */
public interface OptionAccessor {
  /**
   * MultiChoiceDialog passes the chosen key as a plain string.
   */
  void setValue(EditorElement element, String value);

  /**
   * Returning null makes MultiChoiceDialog select the first option.
   */
  String getValue(EditorElement el);
}
