/*
 * Shows a support dialog, when a caller-supplied condition holds, that asks the user to rate the
 * app and, outside the pro build, to buy the pro version. The shorter overload decides pro status
 * from the package name and delegates to the main method. That method inflates the layout, wires
 * the store buttons to MarketLauncher, and reports the user's opt-out through an optional
 * callback. The checkbox state is read only when the ok button is pressed.
 */
package net.garvotec.android.commons.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import net.garvotec.android.commons.R;

public class SupportPrompt {
    public static boolean show(final Context context,
                               final DontShowAgainCallback callback,
                               final ShowCondition condition) {
        return show(context, callback, condition, new ProVersionCheck() {
            @Override
            public boolean isProVersion() {
                // A package ending in .pro counts as pro, matching the name the buy button builds
                // by appending .pro to the current package.
                return context.getPackageName().endsWith(".pro");
            }
        });
    }

    /**
     * Shows the support prompt if the given condition is fulfilled. The buy pro button is offered
     * only when the application is not the pro version.
     *
     * @param context  application context
     * @param callback a callback that will be called should the user opt to never show again
     * @param condition this condition must be fulfilled in order to show the prompt
     * @param proVersionCheck tells whether the application is the pro version
     * @return true if the prompt has been shown, otherwise false
     */
    public static boolean show(final Context context, final DontShowAgainCallback callback,
                               final ShowCondition condition, final ProVersionCheck proVersionCheck) {
        boolean showing = false;
        // When the condition is false nothing is inflated and false is returned.
        if (condition.shouldShow()) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflated without a parent because the view is handed to the dialog afterwards.
            View view = layoutInflater.inflate(R.layout.if_you_like_this_app, null);
            Button goToMarket = (Button) view.findViewById(R.id.iyl_go_to_market);
            final TextView buyProTv0 = (TextView) view.findViewById(R.id.iyl_buy_pro_tv_0);
            final TextView buyProTv = (TextView) view.findViewById(R.id.iyl_buy_pro_tv);
            goToMarket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this app's own listing, tagged with source rating.
                    MarketLauncher.openAppPage(context, context.getPackageName(), "rating");
                }
            });
            Button buyPro = (Button) view.findViewById(R.id.iyl_buy_pro);
            boolean proVersion = proVersionCheck.isProVersion();
            // Pro builds hide the buy button and show the two text lines separately. Other builds
            // join both lines into the first view and put the buy-pro text in the second.
            if (proVersion) {
                buyPro.setVisibility(View.GONE);
                buyProTv0.setText(R.string.if_you_like_text_1);
                buyProTv.setText(R.string.if_you_like_text_2);
            } else {
                String buyProTvString = context.getResources().getString(R.string.if_you_like_text_1) + " " +
                        context.getResources().getString(R.string.if_you_like_text_2);
                buyProTv0.setText(buyProTvString);
                buyProTv.setText(context.getResources().getString(R.string.if_you_like_buy_pro));
                buyPro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pro listing is the current package plus .pro, e.g. a.b.clock opens
                        // a.b.clock.pro.
                        String proPackage = context.getPackageName() + ".pro";
                        MarketLauncher.openAppPage(context, proPackage, "pleasesupport");
                    }
                });
            }
            final CheckBox dontShowAgainBox = (CheckBox) view.findViewById(R.id.if_you_like_this_app_dont_show_again);
            // Without a callback the checkbox is hidden, since its choice could not be reported
            // anywhere.
            if (callback == null) {
                dontShowAgainBox.setVisibility(View.GONE);
            }
            new AlertDialog.Builder(context)
                    .setIcon(R.drawable.heart)
                    .setTitle(R.string.if_you_like_this_app_title)
                    .setView(view)
                    .setPositiveButton(R.string.quick_tips_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the ok button reports the choice; no other button is set, and
                            // closing the dialog any other way skips the callback.
                            if (dontShowAgainBox.isChecked() && callback != null) {
                                callback.onDontShowAgain();
                            }
                        }
                    })
                    .create()
                    .show();
            // True means the dialog was shown, not that the user acted on it.
            showing = true;
        }
        return showing;
    }

    public static interface ShowCondition {
        /**
         * @return true if should show, otherwise false
         */
        boolean shouldShow();
    }

    public interface DontShowAgainCallback {
        void onDontShowAgain();
    }

    public interface ProVersionCheck {
        boolean isProVersion();
    }
}
