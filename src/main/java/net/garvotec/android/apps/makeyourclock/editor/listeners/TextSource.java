package net.garvotec.android.apps.makeyourclock.editor.listeners;

/**
 * Supplies text on request through getText2.
 */
public interface TextSource {
    String getText2();
}
