/*
 * Lets the user look up a place by name and returns its name and coordinates to the caller. The
 * starting name and coordinates come from saved state or the launching intent, and the map marks
 * them once it is ready. A search runs the platform Geocoder on a background task and locks the
 * form behind a spinner. It then applies a single match directly, or offers a choice when several
 * match. The latitude, longitude and cityName fields are shared by the search, the map marker,
 * saved state and the result returned by the pick button.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Locale;

import net.garvotec.android.apps.makeyourclock.utils.AnalyticsTracker;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.apps.makeyourclock.utils.ThemeHelper;
import net.garvotec.android.makeyourclock.R;

/**
 * Allows the user to pick a location for weather on the map.
 */
public class PickWeatherLocationActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Hosted map view; the activity forwards its lifecycle calls to it, as the Maps library
     * requires.
     */
    private MapView mapView;
    /**
     * Current choice in degrees; starts from the incoming extras and is replaced when a search
     * result is applied.
     */
    private double longitude;
    private double latitude;
    /**
     * Display name of the current choice; may be null when no name was passed or an applied
     * address had neither locality nor feature name.
     */
    private String cityName;
    private View pleaseWaitView;
    private TextView notFoundText;
    private EditText cityNameInput;
    private Button pickLocationButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        // Initialised before any map call so that map factories such as CameraUpdateFactory are
        // usable.
        MapsInitializer.initialize(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.pick_location_activity);

        mapView = (MapView) findViewById(R.id.map);
        // The map view must receive onCreate with the same bundle before getMapAsync; the activity
        // itself answers that callback in onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        pleaseWaitView = findViewById(R.id.pleaseWait);
        notFoundText = (TextView) findViewById(R.id.notFound);
        cityNameInput = (EditText) findViewById(R.id.cityName);
        pickLocationButton = (Button) findViewById(R.id.pickLocation);

        final Intent callingIntent = getIntent();
        // Saved state wins over the intent, so a recreated screen keeps a location found by search
        // instead of the one it was opened with; on first launch the intent is expected to carry
        // extras.
        Bundle extras = savedInstanceState;
        if (extras == null) {
            extras = callingIntent.getExtras();
        }
        // Absent keys default to 0, which puts the initial marker at latitude 0, longitude 0.
        longitude = extras.getDouble("longitude", 0);
        latitude = extras.getDouble("latitude", 0);

        cityName = extras.getString("cityName");
        cityNameInput.setText(cityName);

        pickLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                intent.putExtra("cityName", cityName);
                // Coordinates go back as floats, narrowing the stored doubles; the name may be
                // null.
                intent.putExtra("longitude", (float) longitude);
                intent.putExtra("latitude", (float) latitude);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        final ImageButton findLocation = (ImageButton) findViewById(R.id.findLocation);
        findLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLocation(cityNameInput.getText().toString().trim());
            }
        });

    }

    private void searchLocation(final String location) {
        // Writes the trimmed query back so the field shows exactly what was searched.
        cityNameInput.setText(location);

        // Locks the form and swaps the map for a spinner until onPostExecute reverses each of
        // these steps; INVISIBLE keeps the map's space in the layout.
        notFoundText.setVisibility(View.GONE);
        pickLocationButton.setEnabled(false);
        cityNameInput.setEnabled(false);
        pleaseWaitView.setVisibility(View.VISIBLE);
        pleaseWaitView.startAnimation(new SpinAnimation());
        mapView.setVisibility(View.INVISIBLE);

        // Fields of the anonymous task carry results from the worker thread to onPostExecute,
        // which runs on the main thread.
        new AsyncTask<Object, Object, Object>() {

            private String resolvedName = null;
            private List<Address> addresses = null;
            private String errorMessage = null;

            @Override
            protected Object doInBackground(Object... params) {
                final Geocoder geocoder = new Geocoder(PickWeatherLocationActivity.this, Locale
                        .getDefault());

                try {
                    // Asks for at most 10 matches; the call blocks, so it runs in the background.
                    addresses = geocoder.getFromLocationName(location, 10);
                } catch (Exception e) {
                    addresses = null;
                    // Kept as class name plus message so the not-found dialog can show why the
                    // lookup failed, for example an IOException appears as IOException followed by
                    // its message.
                    errorMessage = e.getClass().getSimpleName() + ": " + e.getMessage();
                    Log.e("MakeYourClock", "Error detecting coordinates");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // a screen the user has left shows nothing more
                if (isFinishing()) {
                    return;
                }
                pleaseWaitView.setVisibility(View.GONE);
                pleaseWaitView.clearAnimation();
                pickLocationButton.setEnabled(true);
                cityNameInput.setEnabled(true);
                mapView.setVisibility(View.VISIBLE);

                // Null means the lookup threw and errorMessage holds the reason; an empty list
                // means nothing matched, and the dialog falls back to the generic city-not-found
                // text.
                if (addresses == null || addresses.isEmpty()) {
                    DialogHelper.showMessage(PickWeatherLocationActivity.this,
                            R.string.location_not_found_title,
                            R.string.location_not_found_body, new Object[]{location,
                            errorMessage == null ? getString(R.string
                                    .location_not_found_city_cant_be_found) : errorMessage});
                } else {
                    // Multiple results will open a dialog with options
                    if (addresses.size() > 1) {
                        // Each address becomes one dialog row, so the tapped index selects the
                        // same element of addresses.
                        final CharSequence[] addressStrings = new CharSequence[addresses.size()];
                        for (int i = 0; i < addressStrings.length; i++) {
                            addressStrings[i] = formatAddress(addresses.get(i));
                        }
                        final AlertDialog.Builder builder = new AlertDialog.Builder
                                (PickWeatherLocationActivity.this);
                        builder.setTitle(R.string.pick_weather_find_location_multiple_results);
                        builder.setItems(addressStrings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                useAddress(addresses.get(which));
                            }
                        });
                        builder.create().show();

                    } else {
                        useAddress(addresses.get(0));
                    }
                }
            }

            // Joins feature name, locality, admin area and country code with commas, e.g. Main St
            // 5, Springfield, Illinois, US.
            private String formatAddress(Address address) {
                StringBuilder result = new StringBuilder();
                appendPart(result, address.getFeatureName());
                appendPart(result, address.getLocality());
                appendPart(result, address.getAdminArea());
                appendPart(result, address.getCountryCode());
                return result.toString();
            }

            private void appendPart(StringBuilder result, String part) {
                // Skips null or blank parts and any part already contained in the text built so
                // far, so a locality equal to its admin area appears once; being a substring test,
                // it also drops a short part found inside an earlier one.
                if (part != null && part.trim().length() > 0) {
                    if (result.indexOf(part) < 0) {
                        if (result.length() > 0) {
                            result.append(", ");
                        }
                        result.append(part);
                    }
                }
            }

            private void useAddress(Address address) {
                // Locality is preferred; the feature name is used only while nothing has been
                // resolved, e.g. locality null and feature name Eiffel Tower gives Eiffel Tower.
                if (address.getLocality() != null) {
                    resolvedName = address.getLocality();
                }
                if (resolvedName == null && address.getFeatureName() != null) {
                    resolvedName = address.getFeatureName();
                }
                // Updates the shared state read by the pick button, the marker and saved state.
                cityName = resolvedName;
                latitude = address.getLatitude();
                longitude = address.getLongitude();
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // Clears the earlier marker so only the new place is shown.
                        googleMap.clear();
                        showLocationOnMap(googleMap);
                    }
                });
            }
        }.execute();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Marks the starting location; later searches redraw through useAddress.
        showLocationOnMap(googleMap);
    }

    private void showLocationOnMap(GoogleMap googleMap) {
        // The marker uses cityName as its title, and zoom 10 centres the camera on it at roughly
        // city scale.
        final LatLng latLng = new LatLng(latitude, longitude);
        googleMap.addMarker(new MarkerOptions().position(latLng).title(cityName));
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(latLng).zoom(10).build()
        ));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final boolean result;
        final int itemId = menuItem.getItemId();
        // Up finishes without setResult, so the caller receives RESULT_CANCELED and no new
        // location.
        if (itemId == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(menuItem);
        }

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackStart(this, "Pick Weather Location Activity");
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.trackStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These overrides forward each activity lifecycle step to the map view so it can run and
        // release its rendering resources.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads the place back from here after a recreation.
        outState.putDouble("longitude", longitude);
        outState.putDouble("latitude", latitude);
        outState.putString("cityName", cityName);
        if (mapView != null) {
            // Lets the map view keep its own state in the same bundle.
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    private static final class SpinAnimation extends RotateAnimation {
        public SpinAnimation() {
            // One full turn around the view's centre every 600 ms, repeated until onPostExecute
            // calls clearAnimation.
            super(0, 360, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
            setRepeatCount(Animation.INFINITE);
            setRepeatMode(Animation.RESTART);
            setDuration(600);
        }
    }
}
