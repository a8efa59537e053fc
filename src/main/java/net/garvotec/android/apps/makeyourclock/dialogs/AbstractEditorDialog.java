/*
 * Provides the shared flow for editor dialogs whose subclasses supply only a layout, a title and
 * the code that copies values between the view and the element. handle inflates the layout, lets
 * fillView load the element into it, then shows an OK/Cancel dialog. OK runs saveValues and then
 * either adds the element or refreshes the selected one, while Cancel runs the onCancelled hook.
 */
package net.garvotec.android.apps.makeyourclock.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.makeyourclock.R;

/**
 * Subclasses fill the template steps that handle calls in a fixed order: getLayoutResId, fillView
 * and getTitleResId before showing, then saveValues only on OK.
 */
public abstract class AbstractEditorDialog implements EditorElement.ActionHandler {

  @Override
  public void handle(final Activity activity,
                     final Editor editor,
                     final EditorElement editorElement,
                     final boolean addMode,
                     final EditorElement.ActionHandler nextHandler) {
    final LayoutInflater factory = LayoutInflater.from(activity);
    // Inflated with a null parent because the dialog builder becomes its container through
    // setView.
    final View viewElement = factory.inflate(getLayoutResId(), null);
    fillView(viewElement, editorElement);

    new AlertDialog.Builder(activity).
        setTitle(getTitleResId()).
        setView(viewElement).
        setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {

            Log.v("MakeYourClock", "Before updateElementsConfiguration()");
            // saveValues must run before addElement or refreshSelectedElement so the editor sees
            // the new values. In add mode the element instance passed in is added itself, not a
            // copy.
            saveValues(viewElement, editorElement);
            Log.v("MakeYourClock", "After updateElementsConfiguration()");
            if (addMode) {
              Log.v("MakeYourClock", "Before adding...");
              editor.addElement(editorElement);
              Log.v("MakeYourClock", "After adding...");
            } else {
              // Editing changes the element in place, so refreshing it and redrawing the editor is
              // enough.
              editor.refreshSelectedElement();
              editor.invalidate();
            }

          }
        }).
        setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            onCancelled();

          }
        }).create().show();
  }

  /**
   * Is invoked when dialog is being cancelled.
   * Default implementation is empty - subclasses may override it.
   */
  protected void onCancelled() {

  }

  /**
   * Called once before the dialog is shown; it must load the element's current values into the
   * inflated view.
   */
  protected abstract void fillView(View editorView, EditorElement editorElement);

  /**
   * Called only when OK is pressed, with the same view instance that fillView received.
   */
  protected abstract void saveValues(View editorView, EditorElement editorElement);

  /**
   * @return resource id of dialog's title {@link String} resource
   */
  protected abstract int getTitleResId();

  /**
   * @return resource id of dialog's layout resource id
   */
  protected abstract int getLayoutResId();
}
