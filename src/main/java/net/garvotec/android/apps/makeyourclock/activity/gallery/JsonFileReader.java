/*
 * Reads a cached gallery file back as text, with null standing for any read failure.
 */
package net.garvotec.android.apps.makeyourclock.activity.gallery;

import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Reads a gzipped JSON file of the gallery cache.
 */
public class JsonFileReader {

    /**
     * The file's text, or null when it is missing or unreadable.
     */
    public static String read(File file) {
        try {
            // Uses the same gzip reader as DesignFetcher, so only files in its gzipped cache
            // format can be read.
            return DesignFetcher.gunzip(file);
        } catch (IOException e) {
            Log.w("MakeYourClock", "Error reading " + file, e);
            // A missing file or broken gzip data is logged and gives null, which DesignFetcher
            // reports as an error.
            return null;
        }
    }
}
