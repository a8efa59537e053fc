package net.garvotec.android.apps.makeyourclock.provider;

import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;

/**
 * An update interface for providers that support it.
 */
public interface ElementUpdater {
  /**
   * Receives every element, so implementations must ignore codes they do not own.
   */
  void update(EditorElement element);
}
