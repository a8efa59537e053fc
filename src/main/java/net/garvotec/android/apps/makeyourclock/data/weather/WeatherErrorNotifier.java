/*
 * Shows or cancels the single weather-loading error notification, and describes each kind of error
 * by its string resources and the ActivityAction callbacks an error screen can offer.
 * showErrorNotification posts, under notification id 1, a notification whose tap opens
 * WeatherLoadingErrorActivity with the error's enum name and an optional message; passing NO_ERROR
 * cancels that same id. ErrorType pairs up to four action labels with up to four callbacks, drawn
 * from the shared static actions declared before it, one of which turns loading off after
 * confirmation.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.activity.GlobalPreferencesActivity;
import net.garvotec.android.apps.makeyourclock.activity.WeatherLoadingErrorActivity;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.makeyourclock.R;

public class WeatherErrorNotifier {

    /**
     * After the user confirms, this writes the same large value as both the stored and the app's
     * update interval. It then marks the data updated, cancels the notification and closes the
     * activity.
     */
    private static final ActivityAction disableLoadingAction = new ActivityAction() {
        @Override
        public void run(final Activity activity) {
            // Nothing changes unless the user confirms in the dialog; the steps below run only
            // from onConfirmed.
            DialogHelper.showConfirmation(activity, R.string.disable_loading_warning_title, R.string.disable_loading_warning_body, new DialogHelper.ConfirmAction() {
                @Override
                public void onConfirmed() {
                    // Both the stored preference and the app-wide value receive the same literal;
                    // changing only one would leave the two out of step.
                    new AppPreferences(activity).setUpdateInterval(9999999999L);
                    MakeYourClockApp.setUpdateIntervalMinutes(9999999999L);
                    MakeYourClockApp.markUpdated();
                    // Passing NO_ERROR sends showErrorNotification into its cancel branch, which
                    // removes notification id 1; the null message is not read there.
                    showErrorNotification(activity, ErrorType.NO_ERROR, null);
                    activity.finish();
                }
            });

        }
    };

    /**
     * Opens the system wireless settings; UNABLE_TO_DETECT_LOCATION and LOADING_FAILED both use
     * it.
     */
    public static final ActivityAction wirelessSettingsAction = new ActivityAction() {
        @Override
        public void run(Activity activity) {
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    };

    /**
     * Opens the app's global preferences screen; it is the third action for
     * UNABLE_TO_DETECT_LOCATION and the second for LOADING_FAILED.
     */
    public static final ActivityAction preferencesAction = new ActivityAction() {
        @Override
        public void run(Activity activity) {
            activity.startActivity(new Intent(activity, GlobalPreferencesActivity.class));
        }
    };

    /**
     * Opens the system location source settings; only UNABLE_TO_DETECT_LOCATION uses it, as its
     * first action.
     */
    public static final ActivityAction locationSettingsAction = new ActivityAction() {
        @Override
        public void run(Activity activity) {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        }
    };


    /**
     * Each constant lists seven string resources (text, advice, corrective action, then labels for
     * actions one to four), followed by four ActivityAction callbacks that match those labels by
     * position. A resource of 0 and a null callback mark an empty slot.
     */
    public enum ErrorType {

        UNABLE_TO_DETECT_LOCATION(R.string.weather_loading_error_notification_text_unable_detect_location, R.string.weather_loading_error_notification_text_unable_detect_location_advice, R.string.weather_loading_error_notification_text_unable_detect_location_corrective_action, R.string.weather_loading_error_notification_text_unable_detect_location_action, R.string.weather_loading_error_notification_text_unable_detect_location_action2, R.string.weather_loading_error_notification_text_unable_detect_location_action3, R.string.weather_loading_error_notification_text_unable_detect_location_action4, locationSettingsAction, wirelessSettingsAction, preferencesAction, disableLoadingAction),
        /**
         * Only text and advice are given, so this error has no corrective text and offers no
         * actions.
         */
        SECURITY_ERROR(R.string.weather_loading_error_notification_text_security_error, R.string.weather_loading_error_notification_text_security_error_advice, 0, 0, 0, 0, 0, null, null, null, null),
        /**
         * Slot three is empty (label 0, listener null) while slot four still offers disabling
         * loading, so code reading the slots cannot assume they are filled from the front.
         */
        LOADING_FAILED(R.string.weather_loading_error_notification_text_loading_failed, R.string.weather_loading_error_notification_text_loading_failed_advice, R.string.weather_loading_error_notification_text_loading_failed_corrective_action, R.string.weather_loading_error_notification_text_loading_failed_action, R.string.weather_loading_error_notification_text_loading_failed_action2, 0, R.string.weather_loading_error_notification_text_loading_failed_action4, wirelessSettingsAction, preferencesAction, null, disableLoadingAction),
        /**
         * All zeros and nulls: showErrorNotification cancels before reading any resource for this
         * value, so none is needed.
         */
        NO_ERROR(0, 0, 0, 0, 0, 0, 0, null, null, null, null);

        private final int textRes;
        private final int adviceRes;
        private final int correctiveActionRes;
        private final int actionRes;
        private final ActivityAction actionListener;
        private final ActivityAction action2Listener;
        private int action2Res;
        private int action3Res;

        private final ActivityAction action3Listener;
        private final int action4Res;
        private final ActivityAction action4Listener;

        /**
         * Arguments come as all resource ids first and then all listeners; because each group
         * shares one type, two swapped arguments still compile.
         */
        ErrorType(final int textRes, final int adviceRes, final int correctiveActionRes, final int actionRes, final int action2Res, final int action3Res, final int action4Res, final ActivityAction actionListener,
                  final ActivityAction action2Listener, final ActivityAction action3Listener, final ActivityAction action4Listener) {
            this.textRes = textRes;
            this.adviceRes = adviceRes;
            this.correctiveActionRes = correctiveActionRes;
            this.actionRes = actionRes;
            this.action4Res = action4Res;
            this.actionListener = actionListener;
            this.action2Listener = action2Listener;
            this.action2Res = action2Res;
            this.action3Res = action3Res;
            this.action3Listener = action3Listener;
            this.action4Listener = action4Listener;
        }


        public int getTextRes() {
            return textRes;
        }

        public ActivityAction getActionListener() {
            return actionListener;
        }

        public int getAdviceRes() {
            return adviceRes;
        }

        public int getActionRes() {
            return actionRes;
        }

        public ActivityAction getAction2Listener() {
            return action2Listener;
        }

        public int getAction2Res() {
            return action2Res;
        }

        public int getAction3Res() {
            return action3Res;
        }

        public ActivityAction getAction3Listener() {
            return action3Listener;
        }

        public int getCorrectiveActionRes() {
            return correctiveActionRes;
        }

        public ActivityAction getAction4Listener() {
            return action4Listener;
        }

        public int getAction4Res() {
            return action4Res;
        }
    }

    /**
     * Both branches use notification id 1, so a new error replaces the one already shown and
     * NO_ERROR removes it. errorType must not be null, since it is compared and then asked for
     * getTextRes.
     */
    public static void showErrorNotification(Context ctx, ErrorType errorType, String message) {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (errorType == ErrorType.NO_ERROR)
            notificationManager.cancel(1);
        else {
            long when = System.currentTimeMillis();
            String contentTitle = ctx.getResources().getString(R.string.weather_loading_error_notification_title);
            String contentText = ctx.getResources().getString(errorType.getTextRes());

            Intent notificationIntent = new Intent(ctx.getApplicationContext(), WeatherLoadingErrorActivity.class);
            // Sent as the constant's name, for example LOADING_FAILED, because the enum does not
            // override toString; renaming a constant changes this extra.
            notificationIntent.putExtra("errorType", errorType.toString());
            // The errorMessage extra is added only for a non-null message, so the opened activity
            // has to cope with its absence.
            if (message != null)
                notificationIntent.putExtra("errorMessage", message);
            // FLAG_ONE_SHOT allows this pending intent to be sent only once; FLAG_UPDATE_CURRENT
            // puts this error's extras into a pending intent still waiting from an earlier error.
            PendingIntent contentIntent = PendingIntent.getActivity(ctx.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // Only title, text, tap intent, small icon and time are set; no auto-cancel is
            // requested, so tapping leaves the notification in place until it is cancelled by id.
            Notification notification = new NotificationCompat.Builder(ctx).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).setSmallIcon(R.drawable.weather_loading_error).setWhen(when).build();

            notificationManager.notify(1, notification);
        }
    }
}
