/*
 * Fills the error screen from an ErrorType named in the intent: three optional texts, an optional
 * message and up to four action buttons. show hides any view whose text resource is 0, and action
 * builds on show by enabling and wiring a button only when the type supplies a listener.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.data.weather.ActivityAction;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherErrorNotifier.ErrorType;
import net.garvotec.android.apps.makeyourclock.utils.ThemeHelper;
import net.garvotec.android.makeyourclock.R;

/**
 * Opened from the weather error notification: shows the error type's texts, the error message if
 * one came, and the type's actions.
 */
public class WeatherLoadingErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.weather_loading_error);

        // The "errorType" extra must name an ErrorType constant.
        final ErrorType errorType = ErrorType.valueOf(getIntent().getStringExtra("errorType"));
        show(R.id.weatherErrorText, errorType.getTextRes());
        show(R.id.weatherErrorAdvice, errorType.getAdviceRes());
        show(R.id.weatherErrorCorrectiveAction, errorType.getCorrectiveActionRes());
        final String message = getIntent().getStringExtra("errorMessage");
        final TextView messageView = (TextView) findViewById(R.id.weatherErrorMessage);
        messageView.setText(message);
        // Without an "errorMessage" extra the message view is removed from the layout.
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);

        // Each of the four fixed button slots takes its text and listener from the error type;
        // unused slots are hidden through text 0.
        action(R.id.weatherErrorAction1, errorType.getActionRes(), errorType.getActionListener());
        action(R.id.weatherErrorAction2, errorType.getAction2Res(), errorType.getAction2Listener());
        action(R.id.weatherErrorAction3, errorType.getAction3Res(), errorType.getAction3Listener());
        action(R.id.weatherErrorAction4, errorType.getAction4Res(), errorType.getAction4Listener());
    }

    /**
     * A text id of 0 hides the view.
     */
    private View show(int viewId, int textRes) {
        final TextView view = (TextView) findViewById(viewId);
        // A hidden view keeps whatever text the layout gave it.
        if (textRes == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(textRes);
        }
        // The view is returned so action can go on configuring the same button.
        return view;
    }

    /**
     * A null action leaves the button disabled.
     */
    private void action(int viewId, int textRes, final ActivityAction action) {
        final View button = show(viewId, textRes);
        // A button that has text but no action is still shown, but disabled.
        button.setEnabled(action != null);
        if (action != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action receives this activity, for example to start another screen from
                    // it.
                    action.run(WeatherLoadingErrorActivity.this);
                }
            });
        }
    }
}
