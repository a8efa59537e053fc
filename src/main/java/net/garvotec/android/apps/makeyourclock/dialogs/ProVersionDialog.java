package net.garvotec.android.apps.makeyourclock.dialogs;

import android.app.Activity;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.apps.makeyourclock.utils.DeviceInfo;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.makeyourclock.R;

/**
 * Adds an element only in the pro version; otherwise asks the user to buy it first.
 */
public class ProVersionDialog implements EditorElement.ActionHandler {

  @Override
  public void handle(final Activity activity,
                     final Editor editor,
                     final EditorElement editorElement,
                     final boolean addMode,
                     final EditorElement.ActionHandler theHandler) {
    // Acts only in add mode. Edit mode only logs a warning.
    if (addMode) {
      // Pro users get the element added at once, without a prompt.
      if (DeviceInfo.isProVersion(activity)) {
        editor.addElement(editorElement);
      } else {
        showProVersionPrompt(activity, new DialogHelper.ConfirmAction() {
          @Override
          public void onConfirmed() {
            // Runs after the user chooses to continue. A given handler takes over with a null
            // handler of its own, so the chain stops there. Without one, the element is added
            // directly.
            if (theHandler != null) {
              theHandler.handle(activity, editor, editorElement, addMode, null);
            } else {
              editor.addElement(editorElement);
            }
          }
        });
      }
    } else {
      Log.w("MakeYourClock", "This dialog should never be called in edit mode ");
    }
  }

  /**
   * Displays a dialog informing user that a pro version must be bought in order to be able to use
   * some functionality of an app.
   *
   * @param activity activity where dialog must be displayed
   */
  public static void showProVersionPrompt(final Activity activity) {
    showProVersionPrompt(activity, null);
  }

  /**
   * Displays a dialog informing user that a pro version must be bought in order to be able to use
   * some functionality of an app.
   *
   * @param activity          activity where dialog must be displayed
   * @param continueOnCancela called if user chooses to continue
   */
  public static void showProVersionPrompt(final Activity activity,
                                          final DialogHelper.ConfirmAction continueOnCancela) {
    // The first action opens the buy-pro dialog. The second, labelled continue, runs
    // continueOnCancela. The cancel callback does nothing.
    DialogHelper.showDialog(activity,
        R.string.pro_version_only_title,
        R.string.pro_version_only_body,
        new DialogHelper.ConfirmAction() {
          @Override
          public void onConfirmed() {
            ((MakeYourClockApp) activity.getApplication()).showBuyProDialog();
          }
        },
        R.string.pro_version_android_market,
        continueOnCancela,
        R.string.pro_version_continue,
        new DialogHelper.DialogNeutralCallback() {
          @Override
          public void onNeutral() {
          }
        },
        R.string.pro_version_cancel
    );
  }
}
