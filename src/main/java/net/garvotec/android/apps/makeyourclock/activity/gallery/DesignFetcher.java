/*
 * Loads a URL's text through a gzipped file cache, and gives the result to the callback as
 * content, no data or error. fetch decides with isCurrent whether the cached copy can be used.
 * isCurrent is either age based or asks the server with HEAD, and a current copy has its timestamp
 * renewed. Otherwise fetch GETs the body and stores it gzipped. On any IOException the cached
 * copy, however old, is used if it can be read. Cache file names come from the URL through
 * cacheName, and designUrl, cacheName(Long) and designFilePath tie a design id to its URL and
 * cache file.
 */
package net.garvotec.android.apps.makeyourclock.activity.gallery;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.garvotec.android.apps.makeyourclock.utils.ApiClient;
import net.garvotec.android.encoding.Base62;

import org.json.JSONException;

/**
 * Fetches gallery files through a local cache (each file stored gzipped under the app's cache
 * dir). Runs on the caller's thread and calls exactly one method of the callback.
 */
public class DesignFetcher {

    /**
     * When the server is asked (HEAD) whether a cached copy is still current.
     */
    public enum CachingStrategy {
        /**
         * CHECK_ONCE_PER_DAY_USE_HEAD skips the HEAD request while the file is under a day old;
         * CHECK_ALWAYS_USE_HEAD always sends it.
         */
        CHECK_ONCE_PER_DAY_USE_HEAD, CHECK_ALWAYS_USE_HEAD
    }

    /**
     * Defaults to the once-per-day strategy.
     */
    public static void fetch(Context context, String url, DesignInfoLoadingCallback callback) {
        fetch(context, url, CachingStrategy.CHECK_ONCE_PER_DAY_USE_HEAD, callback);
    }

    /**
     * HTTP 404 is no data; any other failure an error, unless a cached copy can stand in.
     */
    public static void fetch(Context context, String url, CachingStrategy strategy, DesignInfoLoadingCallback callback) {
        final File file = cacheFile(context, cacheName(url));
        String content = null;
        try {
            // isCurrent may itself contact the server, and its IOException lands in the same catch
            // as a failed download.
            if (!isCurrent(file, url, strategy)) {
                final HttpURLConnection connection = ApiClient.open("GET", url, null, null);
                final int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                    // The stale copy is removed so that a later failure cannot serve a design the
                    // server no longer has.
                    file.delete();
                    callback.onNoData();
                    return;
                }
                if (status != HttpURLConnection.HTTP_OK) {
                    // Any status other than 200 or 404 is handled like a network failure, so a
                    // cached copy is used if one exists.
                    throw new IOException("HTTP " + status);
                }
                final byte[] body = ApiClient.readAll(connection.getInputStream());
                // a .gz file comes gzipped already; everything is cached gzipped
                write(file, url.endsWith(".gz") ? body : gzip(body));
            }
            // Content is always read back from the file, which makes a fresh download and a cached
            // copy take the same path.
            content = gunzip(file);
        } catch (IOException e) {
            Log.w("MakeYourClock", "Error fetching " + url, e);
            // Falls back to the cached copy even if it is old; if the file is missing or cannot be
            // unzipped, content stays null and the callback gets onError.
            content = file.exists() ? JsonFileReader.read(file) : null;
        }
        if (content == null) {
            callback.onError();
            return;
        }
        try {
            // A JSONException from the callback's handling of the content is turned into onError,
            // so the callback still gets one outcome.
            callback.onContentReceived(content);
        } catch (JSONException e) {
            Log.w("MakeYourClock", "Error parsing " + url, e);
            callback.onError();
        }
    }

    /**
     * The cached copy may be used: it is less than a day old (CHECK_ONCE_PER_DAY_USE_HEAD), or the
     * server's Last-Modified is not newer.
     */
    private static boolean isCurrent(File file, String url, CachingStrategy strategy) throws IOException {
        // A missing or zero-length file is never current and forces a download.
        if (!file.exists() || file.length() == 0) {
            return false;
        }
        final long now = System.currentTimeMillis();
        // With once-per-day, a file modified 3 hours ago is used without any request; at 25 hours
        // the HEAD request follows.
        if (strategy == CachingStrategy.CHECK_ONCE_PER_DAY_USE_HEAD && now - file.lastModified() < DateUtils.DAY_IN_MILLIS) {
            return true;
        }
        final HttpURLConnection connection = ApiClient.open("HEAD", url, null, null);
        final long modified = connection.getLastModified();
        // Current requires a 200 response and a Last-Modified header; getLastModified gives 0 when
        // the header is absent. That time must also be no newer than the file's own time.
        final boolean current = connection.getResponseCode() == HttpURLConnection.HTTP_OK && modified != 0 && modified <= file.lastModified();
        connection.disconnect();
        if (current) {
            // Renewing the file's time restarts the one-day window, and later server times are
            // compared against this check time.
            file.setLastModified(now);
        }
        return current;
    }

    public static String designUrl(Long id) {
        return "https://gallery.designs.example/" + Base62.encode(id) + "/content.json";
    }

    public static File designFilePath(Context context, long id) {
        return cacheFile(context, cacheName(id));
    }

    public static String cacheName(Long id) {
        return cacheName(designUrl(id));
    }

    private static String cacheName(String url) {
        return url.substring(url.indexOf("://") + 3).replaceAll("[^A-Za-z0-9.]", "_") + (url.endsWith(".gz") ? "" : ".gz");
    }

    public static File cacheFile(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    public static String gunzip(File file) throws IOException {
        final GZIPInputStream in = new GZIPInputStream(new FileInputStream(file));
        // The unzipped bytes are read as UTF-8.
        return new String(ApiClient.readAll(in), "UTF-8");
    }

    private static byte[] gzip(byte[] data) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        gzip.close();
        return out.toByteArray();
    }

    private static void write(File file, byte[] data) throws IOException {
        final FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }
}
