package net.garvotec.android.apps.makeyourclock.provider;

import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;

/**
 * An update interface for providers that support it.
 */
public interface ElementUpdater {
  /**
   * Receives every element, so implementations must ignore codes they do not own.
   */
  void update(EditorElement element);

  /**
   * Updates every element of the design.
   */
  default void update(ElementList elements) {
    for (EditorElement element : elements.getElements()) {
      update(element);
    }
  }
}
