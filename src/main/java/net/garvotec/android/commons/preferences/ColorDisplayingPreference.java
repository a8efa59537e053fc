/*
 * Builds a preference row in code that pairs the preference's title and summary with a colour
 * swatch. onCreateView puts a vertical text column and a ColorRectangle into a horizontal
 * container. getView then returns that same container on every later call, so the row is built
 * once per instance.
 */
package net.garvotec.android.commons.preferences;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garvotec.android.commons.components.ColorRectangle;

public class ColorDisplayingPreference extends Preference implements Comparable<Preference> {
	
	/**
	 * Holds the built row. It stays null until onCreateView first runs, and getView checks it to
	 * decide whether to build.
	 */
	private LinearLayout container = null;
	private ColorRectangle rectangle;
	private int color;

	public ColorDisplayingPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorDisplayingPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		container = new LinearLayout(getContext());
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.FILL_VERTICAL | Gravity.LEFT;
		titleParams.weight = 1.0f;

		LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		summaryParams.gravity = Gravity.FILL_VERTICAL | Gravity.LEFT;
		summaryParams.weight = 1.0f;

		// The swatch has weight 2.0 against 0.25 for the text column, so it takes the larger share
		// of any spare width in the horizontal row.
		LinearLayout.LayoutParams rectangleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		rectangleParams.gravity = Gravity.CENTER;
		rectangleParams.weight = 2.0f;

		TextView name = new TextView(getContext());
		name.setText(getTitle());
		// setTextSize with a plain number uses scaled pixels, so the sizes 22 and 15 follow the
		// user's font-size setting.
		name.setTextSize(22);
		name.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		name.setGravity(Gravity.LEFT);
		name.setLayoutParams(titleParams);

		TextView summary = new TextView(getContext());
		summary.setText(getSummary());
		summary.setTextSize(15);
		summary.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		summary.setGravity(Gravity.LEFT);
		summary.setLayoutParams(titleParams);

		float scale = getContext().getResources().getDisplayMetrics().density;

		rectangle = new ColorRectangle(getContext());

		rectangle.setLayoutParams(rectangleParams);
		rectangle.setPadding(2, 15, 5, 10);
		// The swatch shows the colour stored under this preference's key. It is read only here,
		// so it is fixed once the view is built.
		rectangle.setBackgroundColor(getPersistedInt(color));

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.weight = 0.25f;
		LinearLayout textContainer = new LinearLayout(container.getContext());
		textContainer.setOrientation(LinearLayout.VERTICAL);
		textContainer.setLayoutParams(textParams);
		textContainer.addView(name);
		textContainer.addView(summary);

		// Only the left padding is scaled by density, giving 22 pixels at density 1.5. The other
		// sides stay at 5, 10 and 5 raw pixels.
		container.setPadding((int) (15 * scale), 5, 10, 5);

		container.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(textContainer);
		container.addView(rectangle);
		container.setId(android.R.id.widget_frame);

		return container;
	}
	
	/**
	 * Makes reuse of widget
	 */
	@Override
	public View getView(View convertView, ViewGroup parent) {		
		// convertView is ignored and the first built container is returned each time. Title,
		// summary or swatch values read in onCreateView are therefore not refreshed in the row
		// after that.
		return container == null ? onCreateView(parent) : container;
	}
}
