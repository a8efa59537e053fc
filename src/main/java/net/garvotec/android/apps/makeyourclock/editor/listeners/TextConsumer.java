/*
 * Callback that receives the new text string whenever the text changes.
 */
package net.garvotec.android.apps.makeyourclock.editor.listeners;

public interface TextConsumer {
    void onTextChanged(String text);
}
