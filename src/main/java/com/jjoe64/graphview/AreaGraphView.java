package com.jjoe64.graphview;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * This class creates a simple graph. <br />
 * <br />
 * It draws an area graph.
 */
public class AreaGraphView extends LineGraphView {

	protected AreaGraphView() {
		// Passes null for both superclass arguments.
		super(null, null);
	}

	/**
	 * Supplies an h built from the same canvas, paint and graph height.
	 */
	@Override
	protected final f a(Canvas canvas, Paint paint, int graphHeight) {
		return new h(canvas, paint, graphHeight);
	}

}
