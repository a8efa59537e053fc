/*
 * Lists the weather log's records in a screen with an up arrow and lets the user share the log as
 * a text file. Each row shows the record type's icon and text, then the record's time and optional
 * message. The list is filled once from WeatherLog.getInstance().getRecords() when the screen is
 * created. The send button hands other apps the content URI rather than the text itself. Analytics
 * start and stop follow onStart and onStop.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import net.garvotec.android.apps.makeyourclock.utils.AnalyticsTracker;
import net.garvotec.android.apps.makeyourclock.utils.ThemeHelper;
import net.garvotec.android.apps.makeyourclock.utils.WeatherLog;
import net.garvotec.android.makeyourclock.R;

/**
 * Shows the weather log, newest first, and sends it as a file (WeatherLoadingLogContentProvider).
 */
public class WeatherLogViewerActivity extends AppCompatActivity {

    /**
     * The authority is the one the manifest gives WeatherLoadingLogContentProvider.
     */
    static final Uri LOG_URI = Uri.parse("content://net.garvotec.android.makeyourclock.weatherlog/log.txt");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the layout inflates with it.
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.weather_log_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ListView list = (ListView) findViewById(android.R.id.list);
        // The empty view takes the list's place while the adapter has no records.
        list.setEmptyView(findViewById(android.R.id.empty));
        // The resource id 0 is never inflated by ArrayAdapter, because getView below builds every
        // row from weather_log_item itself.
        list.setAdapter(new ArrayAdapter<WeatherLog.LogRecord>(this, 0, WeatherLog.getInstance().getRecords()) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A recycled row already has the item layout, so only a new row is inflated.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.weather_log_item, parent, false);
                }
                final WeatherLog.LogRecord record = getItem(position);
                ((ImageView) view.findViewById(R.id.weatherLogIcon)).setImageResource(record.type.getIconResId());
                ((TextView) view.findViewById(R.id.weatherLogText)).setText(record.type.getTextResId());
                // getTimeFormat follows the user's 12 or 24 hour setting; with a message the row
                // reads, for example, "14:05 " followed by the message, and without one just
                // "14:05".
                final String time = DateFormat.getTimeFormat(getContext()).format(new Date(record.timestamp));
                ((TextView) view.findViewById(R.id.weatherLogMessage)).setText(
                        record.message == null ? time : time + " " + record.message);
                return view;
            }
        });

        findViewById(R.id.weatherLogSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - " + getString(R.string.weather_log_activity_title));
                // The log goes out as a stream at LOG_URI, so the receiving app reads it through
                // the content provider instead of getting the text in the intent.
                intent.putExtra(Intent.EXTRA_STREAM, LOG_URI);
                // Without the read grant, the app picked in the chooser could not open LOG_URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getString(R.string.weather_log_activity_send)));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen and returns to whatever is beneath it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackStart(this, "Weather Log Activity");
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.trackStop(this);
    }
}
