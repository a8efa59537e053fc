/*
 * Lists the weather theme sources found by WeatherProviders, with a built-in entry always placed
 * first, and lets the user pick one. Tapping a row expands its details through the enabled flag.
 * The radio button shows the current theme through isDefault, and the pick button returns that
 * row's authority and label as the activity result. A package broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, rebuilds the list whenever a package is added or
 * removed.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import net.garvotec.android.apps.makeyourclock.contentproviders.WeatherProviders;
import net.garvotec.android.apps.makeyourclock.utils.AnalyticsTracker;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.apps.makeyourclock.utils.ThemeHelper;
import net.garvotec.android.makeyourclock.R;

/**
 * Activity for picking up a theme.
 */
public class PickThemeActivity extends AppCompatActivity {

    /**
     * Matches package add, remove and change broadcasts. The "package" data scheme is needed
     * because these broadcasts carry a package: URI, and a filter without that scheme would not
     * match them.
     */
    static final IntentFilter packageIntentFilter;

    static {
        packageIntentFilter = new IntentFilter();
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packageIntentFilter.addDataScheme("package");
    }

    private PackageChangeReceiver packageReceiver;
    private List<WeatherProviders.WeatherSource> themes;
    private int selectedPosition;
    private ThemeListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);

        // Authority of the currently chosen theme; null means the built-in theme.
        final String contentProvider = getIntent().getStringExtra("contentProvider");

        setContentView(R.layout.icons_list_activity);

        // Up navigation is handled in onOptionsItemSelected by finishing without a result.
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        loadThemes(contentProvider);

        final View moreThemesButton = findViewById(R.id.buttonMoreThemes);
        moreThemesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no app can handle this search intent, startActivity throws and a message
                // dialog is shown instead.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=mycw-weather-theme"));
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    DialogHelper.showMessage(PickThemeActivity.this, R.string.unable_to_search_android_market_title, R.string.unable_to_search_android_market_body);
                }
            }
        });

        // Installing or removing a package while this screen is open rebuilds the list, using the
        // same starting authority as in onCreate.
        packageReceiver = new PackageChangeReceiver();
        packageReceiver.register(this, new PackageChangeListener() {

            @Override
            public void onPackagesChanged() {
                loadThemes(contentProvider);
            }
        });
    }

    private void loadThemes(String contentProvider) {
        // Fetched fresh on each load; the built-in entry is inserted into this list below, so it
        // has to accept add.
        themes = WeatherProviders.listWeatherSources(this);

        boolean builtInThemeSelected = false;
        if (contentProvider == null) {
            builtInThemeSelected = true;
        }

        // The built-in entry has no authority, so picking it returns a null contentProvider, the
        // same value that marks it as current on the way in. Its showBadge of true hides its
        // uninstall button.
        WeatherProviders.WeatherSource builtInWeatherSource = new WeatherProviders.WeatherSource();
        builtInWeatherSource.url = "http://www.designs.example";
        builtInWeatherSource.author = "Jan Novak";
        builtInWeatherSource.authority = null;
        builtInWeatherSource.showBadge = true;
        builtInWeatherSource.icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.weather_partly_cloudy)).getBitmap();
        builtInWeatherSource.label = getResources().getString(R.string.pick_theme_activity_built_in_theme_name);
        builtInWeatherSource.description = getResources().getString(R.string.pick_theme_activity_built_in_theme_description);
        builtInWeatherSource.isDefault = builtInThemeSelected;

        // Counting starts at 1 because the built-in entry is inserted at index 0 afterwards.
        // Example: a match on list index 2 happens when i is 3, and after the insert that source
        // sits at position 3. If several sources match, the last one wins. If none matches,
        // position 0 is kept even though the built-in entry is not marked default.
        int selectedPosition = 0;
        if (contentProvider != null) {
            int i = 1;
            for (WeatherProviders.WeatherSource weatherSource : themes) {
                if (weatherSource.authority.equals(contentProvider)) {
                    weatherSource.isDefault = true;
                    selectedPosition = i;
                }
                i++;
            }
        }
        themes.add(0, builtInWeatherSource);

        // The empty view stays visible when the built-in entry is the only one.
        if (themes.size() > 1) {
            findViewById(android.R.id.empty).setVisibility(View.GONE);
        }

        // Each load replaces the adapter and the click listener and resets selectedPosition to the
        // current theme's position.
        adapter = new ThemeListAdapter(this, themes);
        ListView lv = (ListView) findViewById(android.R.id.list);
        lv.setAdapter(adapter);
        this.selectedPosition = selectedPosition;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                selectPosition(position);
            }
        });
    }

    /**
     * Expands one row: the enabled flag drives the detail panel in getView, and the previous row
     * is cleared first, so at most one row is expanded. isDefault is not touched, so after
     * notifyDataSetChanged the radio buttons are re-bound to the current theme, not to the tapped
     * row.
     */
    private void selectPosition(int position) {
        // update state
        if (position >= 0) { // only if we have clicked on view holding data
            if (selectedPosition != -1) {
                themes.get(selectedPosition).enabled = false;
            }
            themes.get(position).enabled = true;
            selectedPosition = position;
            adapter.notifyDataSetChanged();
        } else {
            Log.d("MakeYourClock", "Position == " + position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregister throws when nothing is registered, so it is called only while the receiver
        // exists, and the reference is dropped afterwards.
        if (packageReceiver != null) {
            packageReceiver.unregister();
            packageReceiver = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing here leaves the default canceled result with no extras.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds each source to a row view. The list it holds is the activity's themes list, so flags
     * changed by selectPosition appear on the next rebind.
     */
    private class ThemeListAdapter extends ArrayAdapter<WeatherProviders.WeatherSource> {

        private List<WeatherProviders.WeatherSource> themes;

        public ThemeListAdapter(Context context, List<WeatherProviders.WeatherSource> themes) {
            super(context, 0, themes);
            this.themes = themes;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View v = view;
            // A row is inflated only when the ListView has none to recycle. Every visibility below
            // is set in both branches, so a recycled row keeps no state from its previous source.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) PickThemeActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.icons_list_item, viewGroup, false);
            }

            final WeatherProviders.WeatherSource source = themes.get(position);
            if (source != null) {
                ImageView iconIv = (ImageView) v.findViewById(R.id.themesListIcon);
                TextView nameTv = (TextView) v.findViewById(R.id.themesListName);
                TextView descriptionTv = (TextView) v.findViewById(R.id.themesListDescription);
                TextView detailsAuthorTv = (TextView) v.findViewById(R.id.themesListDetailsAuthor);
                TextView detailsWebTv = (TextView) v.findViewById(R.id.themesListDetailsWeb);
                TextView detailsDonateTv = (TextView) v.findViewById(R.id.themesListDonate);
                RadioButton selectedRb = (RadioButton) v.findViewById(R.id.themesListSelectedRb);
                FrameLayout detailsFl = (FrameLayout) v.findViewById(R.id.themesListDetails);
                Button uninstallButton = (Button) v.findViewById(R.id.themesListDetailsUninstall);
                Button detailsPick = (Button) v.findViewById(R.id.themesListDetailsPick);

                nameTv.setText(source.label);
                descriptionTv.setText(source.description);
                detailsAuthorTv.setText(getResources().getString(R.string.pick_theme_activity_detail_author, source.author));
                detailsWebTv.setText(getResources().getString(R.string.pick_theme_activity_detail_web, source.url));
                iconIv.setImageBitmap(source.icon);
                detailsFl.setVisibility(source.enabled ? View.VISIBLE : View.GONE);
                selectedRb.setChecked(source.isDefault);
                // Tapping the radio only expands the row through selectPosition; choosing the
                // theme happens through the pick button.
                selectedRb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectPosition(position);
                    }
                });

                // Sources with showBadge set, such as the built-in entry, get no uninstall button;
                // the others can start the system uninstall screen for their package.
                if (source.showBadge) {
                    uninstallButton.setVisibility(View.GONE);
                } else {
                    uninstallButton.setVisibility(View.VISIBLE);
                    uninstallButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Uri packageUri = Uri.parse("package:" + source.packageName);
                            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                            startActivity(uninstallIntent);
                        }
                    });
                }

                // The donation line appears only for a positive amount; otherwise it is hidden.
                if (source.donateAmount != null && source.donateAmount.doubleValue() > 0.0) {
                    detailsDonateTv.setVisibility(View.VISIBLE);

                    String amountString = source.donateAmount.toString();
                    // must use dot as separator and not comma
                    amountString = amountString.replace(",", ".");
                    // The inner string gets the opening anchor tag, the currency and the amount.
                    // The outer string wraps it with the author, and Html.fromHtml turns the
                    // markup into a link span that LinkMovementMethod makes tappable.
                    CharSequence link = getResources().getString(R.string.pick_theme_activity_detail_donate_inner,
                            "<a href=\"https://www.paypal.com/cgi-bin/webscr?cmd=_xclick&business=" + source.donateEmail + "&item_name=" + source.label + " Donation&amount=" + amountString + "&currency_code=" + source.donateCurrency + "\">",
                            source.donateCurrency,
                            source.donateAmount.toString());
                    String text = getResources().getString(R.string.pick_theme_activity_detail_donate_outer,
                            source.author,
                            link
                    );
                    detailsDonateTv.setText(Html.fromHtml(text));

                    detailsDonateTv.setMovementMethod(LinkMovementMethod.getInstance());

                } else {
                    detailsDonateTv.setVisibility(View.GONE);
                }

                detailsPick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Returns the chosen source's authority and label to the caller; for the
                        // built-in entry the authority is null.
                        Intent i = new Intent();
                        i.putExtra("contentProvider", source.authority);
                        i.putExtra("contentProviderName", source.label);
                        setResult(RESULT_OK, i);
                        finish();
                    }
                });
            }

            return v;
        }
    }

    private interface PackageChangeListener {
        void onPackagesChanged();
    }

    private class PackageChangeReceiver extends BroadcastReceiver {
        private Context context;
        private PackageChangeListener listener;

        /**
         * The stored context doubles as the registered flag: a second register throws, and
         * unregister throws unless register ran first and has not been undone.
         */
        public void register(Context context, PackageChangeListener listener) {
            if (this.context != null) {
                throw new IllegalStateException("Already registered");
            }
            this.context = context;
            context.registerReceiver(this, packageIntentFilter);
            this.listener = listener;
        }

        public void unregister() {
            if (context == null) {
                throw new IllegalStateException("Not registered");
            }
            context.unregisterReceiver(this);
            this.context = null;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Change broadcasts pass the filter but are ignored here; only additions and removals
            // reload the list.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                listener.onPackagesChanged();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracking starts in onStart and stops in onStop.
        AnalyticsTracker.trackStart(this, "Pick Theme Activity");
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.trackStop(this);
    }

}
