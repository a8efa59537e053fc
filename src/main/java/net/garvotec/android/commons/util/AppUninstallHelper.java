package net.garvotec.android.commons.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import net.garvotec.android.commons.R;

/**
 * Offers the user an uninstall of another package through a dialog.
 */
public class AppUninstallHelper {
    /**
     * Checks if given package is installed
     *
     * @param context the context
     * @param pkg     package name
     * @return true if package is installed, otherwise return false
     */
    public static boolean isPackageInstalled(final Context context, String pkg) {
        // NameNotFoundException is the only signal for "not installed". Any other exception
        // propagates.
        boolean installed = false;
        try {
            context.getPackageManager().getApplicationInfo(pkg, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            // package not installed
        }
        return installed;
    }

    /**
     * Offers user uninstall if prerequisites are satisfied.
     * <ol>
     *     <li>Package name of {@code target.getOwnerPackageName()} equals to package of passed context</li>
     *     <li>Target {@code target.getTargetPackageName()} is installed</li>
     * </ol>
     * @param context the context
     * @param target the app for which uninstall should be offered, optionally additional data can be attached
     * @return true if dialog has been shown, otherwise false
     */
    public static boolean offerUninstall(final Context context, final UninstallTarget target, int titleResId, int messageResId) {
        boolean showDialog = false;
        // Offered only from the app named as the target's owner, and only while the target is
        // still installed. Otherwise no dialog appears and false is returned.
        if (context.getPackageName().equals(target.getOwnerPackageName())
                && AppUninstallHelper.isPackageInstalled(context, target.getTargetPackageName())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.
                    setMessage(messageResId).
                    setTitle(titleResId).
                    setCancelable(false).
                    setPositiveButton(R.string.app_status_reporter_take_me_to_uninstall_page, new DialogInterface.OnClickListener() {
                        // Opens the system uninstall screen for the URI "package:<name>". The user
                        // still confirms there.
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            //uninstall tapped, launching uninstall screen
                            Uri packageUri = Uri.parse("package:" + target.getTargetPackageName());
                            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                            context.startActivity(uninstallIntent);
                        }
                    }
                    ).
                    setNegativeButton(R.string.app_status_reporter_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }
                    );

            // Returns true as soon as the dialog is shown, not after the user chooses.
            builder.create().show();
            showDialog = true;
        }
        return showDialog;
    }

    /**
     * Allows to pass custom data to distinguish between multiple applications etc.
     */
    public interface UninstallTarget {
        /**
         * The package name of the application to be uninstalled.
         *
         * @return package name
         */
        String getTargetPackageName();

        /**
         * The package name of the application that is owner of target.
         *
         * @return package name of target's owner
         */
        String getOwnerPackageName();
    }
}
