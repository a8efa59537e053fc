/*
 * Shows a preference row holding one full-width button labelled with the preference title.
 * Pressing it calls the SaveCallback registered through setCallback. The click listener reads the
 * callback field when clicked, so the callback may be set before or after the row is built.
 */
package net.garvotec.android.commons.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class SaveAndClosePreference extends Preference {
	
	public interface SaveCallback {
		
		void onSaveClicked();
		
	}
	
	private LinearLayout container = null;
	
	private SaveCallback callback;

	public SaveAndClosePreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SaveAndClosePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SaveAndClosePreference(Context context) {
		super(context);
	}
	
	/**
	 * getView is not overridden here, so each time this runs, container is replaced by a newly
	 * built row.
	 */
	@Override
    protected View onCreateView(ViewGroup parent) {
        container = new LinearLayout(getContext());
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        titleParams.gravity = Gravity.CENTER;
        titleParams.weight = 1.0f;
        
        float scale = getContext().getResources().getDisplayMetrics().density;

        Button name = new Button(getContext());
        name.setText(getTitle());
        name.setGravity(Gravity.CENTER);
        name.setLayoutParams(titleParams);
        name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If no callback has been set, a click does nothing.
				if (callback != null) callback.onSaveClicked();				
			}
		});

        // Each side gets 5 density-independent pixels, converted using the display density. At
        // density 2.0 that is 10 pixels per side.
        container.setPadding((int)(scale*5), (int)(scale*5), (int)(scale*5),(int)(scale*5));
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(name);
        container.setId(android.R.id.widget_frame);

        return container;
    }

	public void setCallback(SaveCallback callback) {
		this.callback = callback;
	}
}
