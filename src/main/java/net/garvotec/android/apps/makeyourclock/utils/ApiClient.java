/*
 * Performs the app's HTTP calls with HttpURLConnection. Each public helper fixes the method, the
 * body encoding and the content type, then calls send. send opens the connection via open, writes
 * the body, checks the status and reads the reply as UTF-8. open passes every URL through
 * serverUrl, so the mycw.server property redirects all requests at once. Failures come out
 * unchecked: ApiException for refused credentials and RuntimeException for everything else.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the app's servers.
 */
public class ApiClient {

    static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The address a request really goes to: with the system property mycw.server set to a base
     * URL (e.g. http://127.0.0.1:8765), every request of the app goes to that base with its own
     * path and query; unset, the URL stands as the code names it.
     */
    public static String serverUrl(String url) {
        String base = System.getProperty("mycw.server");
        if (base == null || base.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return base.replaceAll("/+$", "") + (pathStart < 0 ? "/" : url.substring(pathStart));
    }

    /**
     * A connection to serverUrl(url); with a user name, the credentials go along (HTTP Basic).
     */
    public static HttpURLConnection open(String method, String url, String user, String pass) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
        connection.setRequestMethod(method);
        // Connecting may take up to 15 seconds and each read up to 30 before an exception is
        // thrown.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (user != null) {
            // The credentials are user:pass encoded as UTF-8 and then Base64; NO_WRAP keeps line
            // breaks out of the header value.
            connection.setRequestProperty("Authorization", "Basic "
                    + Base64.encodeToString((user + ":" + pass).getBytes(UTF_8), Base64.NO_WRAP));
        }
        return connection;
    }

    /**
     * Sends the request and returns the response body; refused credentials throw ApiException,
     * any other failure a RuntimeException.
     */
    static String send(String method, String url, byte[] body, String contentType, String user, String pass) {
        HttpURLConnection connection = null;
        try {
            connection = open(method, url, user, pass);
            if (body != null) {
                // setDoOutput must come before getOutputStream; the stream is closed before the
                // status is read, so the whole body has been written first.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                final OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // getResponseCode waits for the server's status line, completing the request if it has
            // not been sent yet.
            final int status = connection.getResponseCode();
            // ApiException is a RuntimeException, so the IOException handler below does not catch
            // it and it reaches the caller unwrapped.
            if (status == 401 || status == 403) {
                throw new ApiException("HTTP " + status + " for " + method + " " + url);
            }
            if (status >= 400) {
                // Other error statuses become an IOException, which the catch below wraps the same
                // way as network failures.
                throw new IOException("HTTP " + status + " for " + method + " " + url);
            }
            return new String(readAll(connection.getInputStream()), UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(method + " " + url + " failed", e);
        } finally {
            if (connection != null) {
                // The connection is released whether the call returns or throws.
                connection.disconnect();
            }
        }
    }

    /**
     * Reads to the end of the stream in 8 KB chunks, then closes the stream; the whole body is
     * held in memory.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public static String fetchString(String url) {
        return send("GET", url, null, null, null, null);
    }

    public static JSONObject fetchJson(String url) {
        try {
            // A body that parses as JSON but is not an object, such as an array, also fails here.
            return new JSONObject(fetchString(url));
        } catch (JSONException e) {
            throw new RuntimeException(url + " is no JSON object", e);
        }
    }

    /**
     * user and pass may be null: the request goes without credentials.
     */
    public static String postJson(String url, JSONObject body, String user, String pass) {
        // The JSON is sent as UTF-8 bytes, and the content type names that charset.
        return send("POST", url, body.toString().getBytes(UTF_8), "application/json; charset=utf-8", user, pass);
    }
    /**
     * A call that needs the credentials: refused ones throw ApiException.
     */
    public static String request(String url, JSONObject body, String user, String pass) {
        return postJson(url, body, user, pass);
    }

    public static String postString(String url, String body, String user, String pass) {
        return send("POST", url, body.getBytes(UTF_8), "application/json; charset=utf-8", user, pass);
    }

    public static String postBytes(String url, byte[] body, String user, String pass) {
        // The bytes are sent as image/png whatever they contain.
        return send("POST", url, body, "image/png", user, pass);
    }

    public static String putJson(String url, JSONObject body, String user, String pass) {
        // PUT reuses putString with the object's text.
        return putString(url, body.toString(), user, pass);
    }

    public static String putString(String url, String body, String user, String pass) {
        return send("PUT", url, body.getBytes(UTF_8), "application/json; charset=utf-8", user, pass);
    }

    public static String delete(String url, String user, String pass) {
        return send("DELETE", url, null, null, user, pass);
    }
}
