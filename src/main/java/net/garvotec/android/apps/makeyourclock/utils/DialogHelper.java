/*
 * Wraps AlertDialog.Builder and ProgressDialog so a screen can show a message, an OK/cancel
 * confirmation, a three-way choice or a wait spinner in one call. Callers pass string resource
 * ids, and button results come back through the ConfirmAction and DialogNeutralCallback interfaces
 * rather than raw listeners. Every method builds and shows its dialog at once. Only the progress
 * dialog is returned, and the caller must dismiss it.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import net.garvotec.android.makeyourclock.R;

/**
 * The app's message, confirmation and choice dialogs.
 */
public class DialogHelper {

    /**
     * Callback for a positive or negative button.
     */
    public interface ConfirmAction {
        void onConfirmed();
    }

    /**
     * Callback for the neutral button, also run when the dialog is cancelled by back or an outside
     * tap.
     */
    public interface DialogNeutralCallback {
        void onNeutral();
    }

    public static void showMessage(Context context, int titleRes, int bodyRes, Object... formatArgs) {
        // Shows the same message with no OK listener, so OK only closes the dialog.
        showMessage(context, null, titleRes, bodyRes, formatArgs);
    }

    /**
     * The body is formatted with formatArgs (none, or null, leaves it as it is). onOk may be null.
     */
    public static void showMessage(Context context, DialogInterface.OnClickListener onOk, int titleRes, int bodyRes, Object... formatArgs) {
        // A body with a literal '%' would fail under String.format, so the formatting overload is
        // taken only when there are arguments.
        final String body = formatArgs == null || formatArgs.length == 0
                ? context.getString(bodyRes) : context.getString(bodyRes, formatArgs);
        new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(body)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }

    /**
     * OK runs the action; cancel does nothing.
     */
    public static void showConfirmation(Context context, int titleRes, int bodyRes, final ConfirmAction action) {
        new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(bodyRes)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // action must not be null, since it is called without a check; it runs
                        // only on OK.
                        action.onConfirmed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Up to three buttons: action1 (positive), action2 (negative; left out when null) and the
     * neutral one, whose callback also runs when the dialog is cancelled.
     */
    public static void showDialog(Context context, int titleRes, int bodyRes,
                                  final ConfirmAction action1, int action1Label,
                                  final ConfirmAction action2, int action2Label,
                                  final DialogNeutralCallback neutral, int neutralLabel) {
        // action1 and neutral are required, because their listeners call them unconditionally,
        // including on cancel.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(bodyRes)
                .setPositiveButton(action1Label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action1.onConfirmed();
                    }
                })
                .setNeutralButton(neutralLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        neutral.onNeutral();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        neutral.onNeutral();
                    }
                });
        // Only the negative button is optional; without it the dialog shows two buttons.
        if (action2 != null) {
            builder.setNegativeButton(action2Label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    action2.onConfirmed();
                }
            });
        }
        builder.show();
    }

    public static ProgressDialog showProgressDialog(Activity activity) {
        // Shows an indeterminate spinner with no title. The returned dialog is the caller's to
        // dismiss, as DeleteTask does in onPostExecute.
        return ProgressDialog.show(activity, "", activity.getString(R.string.please_wait), true);
    }
}
