/*
 * Lets the user pick an integer from 0 to maxValue with a seek bar, snapping each pick to a
 * multiple of step. onSetInitialValue loads the stored or default value into progress before any
 * view exists. onCreateView builds the title, value label and bar from that value.
 * onProgressChanged then persists, displays and reports each snapped value, and getView returns
 * the first built view each time, so the bar keeps its state across list refreshes.
 */
package net.garvotec.android.commons.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A preference type that allows a user to choose an integer through seek field
 *
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Static, so every instance shares it. A change affects only bars built afterwards, because
	 * setMax is applied in onCreateView.
	 */
	public static int maxValue = 100;
	
	public static int step = 5;
	
	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView valueText;
	private LinearLayout container;
	private SeekBar seekBar;
	private OnPreferenceChangeListener changeListener;
	/**
	 * Last chosen value, assigned only whole numbers, which seeds the bar position when the view
	 * is built.
	 */
	private float progress = 50;
	private boolean enabled = true;

	
	@Override
	protected View onCreateView(ViewGroup parent) {

		container = new LinearLayout(getContext());
		LinearLayout horizontalContainer = new LinearLayout(getContext());
		horizontalContainer.setPadding(5, 5, 5, 5);
		horizontalContainer.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.LEFT;

		titleParams.weight = 1.0f;
		
		
		LinearLayout.LayoutParams seekParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		seekParams.gravity = Gravity.CENTER;

		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
				30,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		valueParams.gravity = Gravity.RIGHT;

		container.setPadding(10, 5, 15, 10);
		container.setOrientation(LinearLayout.VERTICAL);

		TextView name = new TextView(getContext());
		name.setText(getTitle());
		name.setTextSize(21);
		name.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		name.setGravity(Gravity.LEFT);
		name.setLayoutParams(titleParams);
		
		seekBar = new SeekBar(getContext());
		seekBar.setMax(maxValue);

		seekBar.setProgress((int) progress);
		seekBar.setLayoutParams(seekParams);
		// The listener is attached after setProgress, so setting the start position neither
		// persists nor notifies. It also keeps onProgressChanged from running while valueText is
		// still null.
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setEnabled(enabled);
		

		valueText = new TextView(getContext());
		valueText.setTextSize(12);
		valueText.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
		valueText.setLayoutParams(valueParams);
		valueText.setPadding(2, 5, 0, 0);
		valueText.setText("" + seekBar.getProgress());

		horizontalContainer.addView(name);
		horizontalContainer.addView(valueText);
		container.addView(horizontalContainer);
		container.addView(seekBar);
		container.setId(android.R.id.widget_frame);

		return container;
	}
	
	/**
	 * Makes reuse of widget
	 */
	@Override
	public View getView(View convertView, ViewGroup parent) {		
		return container == null ? onCreateView(parent) : container;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Snaps to the nearest step. With step 5, a raw 47 gives 9.4, rounds to 9 and is stored as
		// 45, while 48 becomes 50. The bar keeps its raw position; only the stored value and the
		// label are snapped.
		int value = (Math.round((float)progress/(step))) * step;
		this.progress = value;
		persistInt(value);
		valueText.setText("" + value);
		// The listener's boolean result is not consulted, and the value has already been persisted
		// when it is called.
		notifyListener(value);
		notifyChanged();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// A missing attribute defaults to 50. clampToStep then turns 120 into 100, -3 into 0 and
		// 22 into 20.
		int value = a.getInt(index, 50);
		return clampToStep(value);
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		int value;
		if (restoreValue) {
			value = getPersistedInt(50);

		} else {
			// defaultValue must be non-null here, because unboxing a null Integer throws
			// NullPointerException.
			value = (Integer) defaultValue;
		}
		// The default is written to storage only when there was nothing to restore. A restored
		// value falls back to 50 if none is stored, and it is not clamped.
		if (!restoreValue) persistInt(value);
		this.progress = value;
	}
	
	private int clampToStep(int value) {
		if (value > maxValue) {
			value = maxValue;
		} else if (value < 0) {
			value = 0;
		} else {
			if (value % step != 0) {
				// round to nearest
				value = Math.round((float)value / (step)) * step;
			}
		}
		return value;
	}
	
	private void notifyListener(int value) {
		if (changeListener != null) {
			changeListener.onPreferenceChange(this, value);
		}
	}
	
	@Override
	public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
		changeListener = onPreferenceChangeListener;
	}
	
	@Override
	public OnPreferenceChangeListener getOnPreferenceChangeListener() {		
		return changeListener;
	}
	
	// record actual enabled state
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.enabled = enabled;
		// also apply it to the seek bar
		if (this.seekBar != null) {
			this.seekBar.setEnabled(enabled);
		}
	}
	
	/**
	 * Returns only the last value passed to setEnabled, which starts as true, rather than anything
	 * computed by the superclass.
	 */
	@Override
	public boolean isEnabled() {
		return this.enabled;
	}
}
