/*
 * Drives a four-page weather setup wizard. One pair of prev/next buttons switches which page
 * container is visible, and each page change runs that page's handler. The first page detects or
 * loads the saved location and unit choice, the second stores the place name and starts a location
 * test task, and the third copies the place name into the search field. Click and check listeners
 * receive this activity and work on its package-visible fields; location results come back through
 * showLocation or onActivityResult. Across recreation only firstStep, the place text and the
 * Fahrenheit box are kept.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import net.garvotec.android.apps.makeyourclock.activity.task.LocationTestTask;
import net.garvotec.android.apps.makeyourclock.data.weather.WeatherUpdater;
import net.garvotec.android.apps.makeyourclock.config.WeatherProvider;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.CoordinatesFormatter;
import net.garvotec.android.apps.makeyourclock.utils.LocationSource;
import net.garvotec.android.makeyourclock.R;

public class WeatherWizardActivity extends BaseFragmentActivity {

	Button prevButton;
	Button nextButton;
	EditText locationEdit;
	EditText searchLocationEdit;
	EditText coordinatesEdit;
	private Button verifyButton;
	private Button testButton;
	private CheckBox preferFahrenheit;

	/**
	 * Page container IDs in display order; the length (4) sets the last index (3) that shows the
	 * done label and the total in the status text.
	 */
	final int[] stepIds = new int[]{R.id.weather_wizard_step_1, R.id.weather_wizard_step_2, R.id.weather_wizard_step_3, R.id.weather_wizard_step_4};
	/**
	 * Zero-based current page; showStep takes the index as a parameter and does not write this
	 * field itself.
	 */
	int step = 0;
	/**
	 * Preferences written by page 2 and by a returned location pick; page 1 opens its own separate
	 * instances.
	 */
	AppPreferences settings;
	/**
	 * True until page 1 has done its one-time setup; saved with the instance state so a recreated
	 * activity does not detect the location again.
	 */
	private boolean firstStep = true;
	RadioButton googleRadio;
	RadioButton yrnoRadio;
	private RadioButton gpsWifiRadio;
	private RadioButton searchRadio;
	private RadioButton fixedRadio;


	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weather_wizard);

		settings = new AppPreferences(this);

		prevButton = (Button) findViewById(R.id.weather_wizard_button_prev);
		nextButton = (Button) findViewById(R.id.weather_wizard_button_next);
		verifyButton = (Button) findViewById(R.id.weather_wizard_step3_location_button_verify);
		verifyButton.setOnClickListener(new VerifyClickListener(this));

		final ImageView getCurrentLocationBt = (ImageView) findViewById(R.id.weather_wizard_get_current_location);
		getCurrentLocationBt.setOnClickListener(new LocationClickListener(this));

		testButton = (Button) findViewById(R.id.weather_wizard_step3_location_button_test);
		testButton.setOnClickListener(new TestClickListener(this));

		googleRadio = (RadioButton) findViewById(R.id.weather_wizard_step4_weather_provider_google);
		googleRadio.setOnCheckedChangeListener(new GoogleCheckedListener(this));
		yrnoRadio = (RadioButton) findViewById(R.id.weather_wizard_step4_weather_provider_yrno);
		yrnoRadio.setOnCheckedChangeListener(new YrnoCheckedListener(this));
		final TextView statusTextView = (TextView) findViewById(R.id.weather_wizard_status_text);

		searchRadio = (RadioButton) findViewById(R.id.weather_wizard_step3_location_search);
		searchRadio.setOnCheckedChangeListener(new SearchCheckedListener(this));

		gpsWifiRadio = (RadioButton) findViewById(R.id.weather_wizard_step3_location_gps_wifi);
		gpsWifiRadio.setOnCheckedChangeListener(new GpsCheckedListener(this));

		fixedRadio = (RadioButton) findViewById(R.id.weather_wizard_step3_location_fixed);
		fixedRadio.setOnCheckedChangeListener(new FixedCheckedListener(this));

		locationEdit = (EditText) findViewById(R.id.weather_wizard_location);
		searchLocationEdit = (EditText) findViewById(R.id.weather_wizard_search_location);
		coordinatesEdit = (EditText) findViewById(R.id.weather_wizard_search_coordinates);
		preferFahrenheit = (CheckBox) findViewById(R.id.weather_wizard_i_prefer_f);



		// step is not read back here, so after a recreate the wizard starts again at page 0.
		if (savedInstanceState != null) {
			// restore
			firstStep = savedInstanceState.getBoolean("sis.ft");
			locationEdit.setText(savedInstanceState.getString("sis.cn"));
			preferFahrenheit.setChecked(savedInstanceState.getBoolean("sis.fh"));	
		}

		prevButton.setOnClickListener(new PrevClickListener(this, statusTextView));
		nextButton.setOnClickListener(new NextClickListener(this, statusTextView));

		// step still holds its initial 0 here, so the page-1 handler runs during onCreate and
		// detection or the stored-location load starts at once.
		showStep(prevButton, nextButton, statusTextView, step);
	}

	final void setNextEnabled(final boolean enable) {
		nextButton.setEnabled(enable);
	}


	/**
	 * Takes longitude before latitude, while formatCoordinates wants latitude first, so the two
	 * are swapped when passed on; it also re-enables the place field that page 1 disables.
	 */
	final void showLocation(final double longitude, final double latitude, final String cityName) {
		locationEdit.setText(cityName);
		locationEdit.setEnabled(true);
		searchLocationEdit.setText(cityName);
		coordinatesEdit.setText(formatCoordinates(latitude, longitude));
	}

	/**
	 * Shows a step in the wizard
	 *
	 * @param prev prev button
	 * @param next next button
	 * @param statusText weatherWizardStatusText
	 * @param step step id
	 */
	protected final void showStep(final Button prev, final Button next, final TextView statusText, final int step) {


		// Hides the keyboard for both text fields before the visible page changes.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(locationEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(searchLocationEdit.getWindowToken(), 0);

		// With four pages, index 3 labels the forward button as done; every other index shows
		// next.
		if (step == stepIds.length - 1) {
			next.setText(getResources().getString(R.string.welcome_wizard_button_done));
		} else {
			next.setText(getResources().getString(R.string.welcome_wizard_button_next));
		}
		// Back is usable from index 1 onward.
		prev.setEnabled(step > 0);

		for (int i = 0; i < stepIds.length; i++) {
			findViewById(stepIds[i]).setVisibility(step == i ? View.VISIBLE : View.GONE);
		}
		// Shown one-based: index 2 gives "3/4".
		statusText.setText((step + 1) + "/" + stepIds.length);

		// Index 3 runs no handler; an index outside 0–3 runs none and leaves every page hidden.
		switch (step) {
			case 0:
				handleStep1(); // pick location
				break;
			case 1:
				handleStep2(); // test location
				break;
			case 2:
				handleStep3(); // search location / adjust coordinates
				break;
			case 3:
				break; // pick a weather service
		}
	}

	/**
	 * Argument order is latitude, then longitude; the method is static and public so other classes
	 * can produce the same text.
	 */
	public static String formatCoordinates(final double latitude, final double longitude) {
		return CoordinatesFormatter.format(latitude, longitude);
	}

	/**
	 * Pre-fills the search box with the place text from page 1, whether detected or typed.
	 */
	private void handleStep3() {
		searchLocationEdit.setText(locationEdit.getText());
	}

	/**
	 * Runs only while firstStep is true; later, as after a recreate, it only hooks up the unit box.
	 * Next is disabled during detection. On the stored-location path it is enabled again here; on
	 * the locate path this method leaves it disabled.
	 */
	private void handleStep1() {
		if (!firstStep) {
			preferFahrenheit.setOnCheckedChangeListener(new FahrenheitCheckedListener(new AppPreferences(this)));
			return;
		}
		final AppPreferences cfg = new AppPreferences(this);
		// The box is ticked only when the stored unit string equals "°F" exactly.
		preferFahrenheit.setChecked(cfg.getTemperatureUnits().equals("°F"));
		preferFahrenheit.setOnCheckedChangeListener(new FahrenheitCheckedListener(cfg));
		setNextEnabled(false);
		locationEdit.setText(getResources().getString(R.string.weather_wizard_step1_detecting_location));
		locationEdit.setEnabled(false);
		// Without a stored location, detection runs and its callback gets this activity and the
		// same preferences object; with one, the stored coordinates, provider and source are shown
		// at once.
		if (!cfg.hasLocation()) {
			WeatherUpdater.detectLocation(this, new LocationCallback(this, cfg));
		} else {
			showLocation(cfg.getLongitude(), cfg.getLatitude(), cfg.getLocationName());
			final WeatherProvider providerType = cfg.getWeatherProvider();
			// A provider or source value that has no case leaves every radio as it was.
			switch (providerType) {
				case YR_NO:
					((RadioButton) findViewById(R.id.weather_wizard_step4_weather_provider_yrno)).setChecked(true);
					break;
				case GOOGLE:
					((RadioButton) findViewById(R.id.weather_wizard_step4_weather_provider_google)).setChecked(true);
					break;
			}
			final LocationSource locationSource = cfg.getLocationSource();
			switch (locationSource) {
				case ACTUAL_POSITION:
					gpsWifiRadio.setChecked(true);
					break;
				case GOOGLE_SEARCH:
					searchRadio.setChecked(true);
					break;
				case FIXED_POSITION:
					fixedRadio.setChecked(true);
					break;
			}
			setNextEnabled(true);
		}
		// Cleared on both paths right after detection is requested, so returning to page 1 later
		// does not repeat it.
		firstStep = false;
	}

	private void handleStep2() {
		// Saves the place text as the location name before testing, so the stored name matches the
		// name being tested.
		settings.setLocationName(locationEdit.getText().toString());
		final View statusView = findViewById(R.id.weather_wizard_step2_body_testing_done);
		new WizardHelper();
        // The task receives both navigation buttons and the status view; its last argument is true
        // when the Fahrenheit box is unticked.
        new LocationTestTask(
                this,
                prevButton,
                nextButton,
                statusView,
                locationEdit.getText().toString(),
                !preferFahrenheit.isChecked()).execute();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must match those read in onCreate: sis.cn for the place text, sis.ft for firstStep,
		// sis.fh for the unit box.
		outState.putString("sis.cn", locationEdit.getText().toString());
		outState.putBoolean("sis.ft", firstStep);
		outState.putBoolean("sis.fh", preferFahrenheit.isChecked());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled; other codes, and a result without data, change nothing.
		if (requestCode == 1) {
			// a picked location has been returned
			if (data != null) {
				// A missing coordinate extra reads as 0.
				final float longitude = data.getFloatExtra("longitude", 0f);
				final float latitude = data.getFloatExtra("latitude", 0f);
				final String cityName = data.getStringExtra("cityName");
				coordinatesEdit.setText(formatCoordinates(latitude, longitude));
				locationEdit.setText(cityName);
				searchLocationEdit.setText(cityName);
				// A picked place counts as a fixed position; setChecked fires the fixed radio's
				// listener if its state changes.
				fixedRadio.setChecked(true);
				settings.setLatitude(latitude);
				settings.setLongitude(longitude);
				settings.setLocationName(cityName);
			}
		}

	}

	/**
	 * Back finishes the whole activity and reports the key as handled rather than going to the
	 * previous page; other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean defaultReturn = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			default:
				defaultReturn = super.onKeyDown(keyCode, event);
		}

		return defaultReturn;
	}

}
