/*
 * SAX content handler that returns the Forecast it built while parsing.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import org.xml.sax.ContentHandler;

public interface ForecastHandler extends ContentHandler {
	public Forecast getForecast();
}
