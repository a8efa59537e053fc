/*
 * Downloads forecast XML and turns it into a Forecast with a SAX handler supplied by the caller.
 * fetchForecast escapes spaces in the URL, sets the handler on an XML reader and sends a GET
 * through ApiClient.serverUrl. It unpacks the body when the response says gzip, reads it into a
 * string with readStream and parses that string, and the handler's getForecast becomes the result.
 * Any failure is logged to WeatherLog and returns null, so callers must handle null.
 */
package net.garvotec.android.apps.makeyourclock.data.weather;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.garvotec.android.apps.makeyourclock.utils.ApiClient;
import net.garvotec.android.apps.makeyourclock.utils.WeatherLog;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ForecastFetcher {

	public static Forecast fetchForecast(final Context context, final String urlStr, final ForecastHandler handler) {
		Forecast result = null;
		URL url = null;

		try {
			// Only spaces are escaped, so "a b" becomes "a%20b". A malformed URL throws, is caught
			// by the outer handler, and the method returns null.
			url = new URL(urlStr.replace(" ", "%20"));
			Log.d("MakeYourClock", "Loading from url " + url);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			try {
				// the downloaded forecast must not pull in external entities
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception featureError) {
				// Parsing goes ahead even when the reader rejects these features.
				Log.w("MakeYourClock", "Unable to disable external entities", featureError);
			}
			xr.setContentHandler(handler);
			// A YrWeatherParser is given the context through its field; other handlers get none.
			if (handler instanceof YrWeatherParser) {
				((YrWeatherParser) handler).context = context;
			}
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(ApiClient.serverUrl(url.toString()));
			httpGet.setHeader("Accept-Charset", "utf-8");
			httpGet.setHeader("Accept-Language", "en");
			httpGet.setHeader("Accept-Encoding", "gzip");
			httpGet.setHeader("User-Agent", "gzip");
			
			HttpResponse response = httpClient.execute(httpGet);
			// The status code is kept only for the parse-error log entry; a non-200 response is
			// still read and parsed.
			int code = response.getStatusLine().getStatusCode();

			HttpEntity entity = response.getEntity();
			if (entity != null) {
                InputStream responseStream = entity.getContent();
                Header contentEncoding = response
                    .getFirstHeader("Content-Encoding");
                // gzip was only requested, so the body is decompressed only when the server's
                // Content-Encoding header says gzip.
                if (contentEncoding != null
                    && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    responseStream = new GZIPInputStream(responseStream);
                }
                
                // The whole body is read into a string first so that the parse-error log can
                // include the raw text.
                String body = ForecastFetcher.readStream(responseStream);
                InputSource source = new InputSource(new StringReader(body));

		        try {
		        	xr.parse(source);
		            Log.d("MakeYourClock", "Response parsed.");
					// This is set only after a successful parse; a parse exception leaves result
					// null.
					result = handler.getForecast();
		        } catch (Exception e) {
		            Log.e("MakeYourClock", "Error Parsing Forecast Response " + body, e);
		            WeatherLog.getInstance().logUrlError(code + "/" + (url != null ? url.toString() : "?"), e);
		        }
			} else {
				Log.w("MakeYourClock", "No response from entity.");
			}

		} catch (Exception e) {
			Log.w("MakeYourClock", "Error occurred:", e);
			WeatherLog.getInstance().logUrlError(url != null ? url.toString() : "?", e);
		}

		return result;
	}
	
	/**
	 * Reads lines with the platform default charset and replaces every char above 126 with '?', so
	 * "é" becomes "?". Each line, the last one included, ends with '\n'. An IOException stops
	 * reading and returns the text read so far. The stream is closed in every case.
	 */
	public static String readStream(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				is), 8192);
		StringBuilder sb = new StringBuilder();

		String line;
		try {
			while ((line = reader.readLine()) != null) {
				final int size = line.length();
				for (int i = 0; i < size; ++i) {
					char c = line.charAt(i);
					if (c > 126)
						c = '?';
					sb.append(c);
				}
				sb.append('\n');
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
