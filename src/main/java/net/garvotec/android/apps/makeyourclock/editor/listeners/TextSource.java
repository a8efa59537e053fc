package net.garvotec.android.apps.makeyourclock.editor.listeners;

/**
 * Supplies text on request through getText.
 */
public interface TextSource {
    String getText();
}
