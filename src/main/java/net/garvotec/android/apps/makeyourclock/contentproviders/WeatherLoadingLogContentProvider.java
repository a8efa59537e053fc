/*
 * Exposes the weather loading log as a readable file through a content provider, where only
 * openFile does real work and the query, insert, update and delete operations return null or 0.
 * Each openFile call renders every record held by the WeatherLog singleton into a file in the app
 * cache directory and hands back a read-only descriptor to it. Write errors are only logged, so
 * the caller may receive a partial or earlier copy of the file.
 */
package net.garvotec.android.apps.makeyourclock.contentproviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import net.garvotec.android.apps.makeyourclock.utils.WeatherLog;

public class WeatherLoadingLogContentProvider extends ContentProvider {

  @Override
  public boolean onCreate() {
    return false;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // No table access is offered; the log is reachable only as a file through openFile.
    return null;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

  // Writes the weather loading log into a cache file and opens it read-only.
  @Override
  public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException {
    // A fixed name is reused on every call, and FileWriter without append truncates it, so each
    // open rebuilds the file from the current records.
    final File cacheFile = new File(getContext().getCacheDir(), "log.txt");
    FileWriter writer = null;
    try {
      writer = new FileWriter(cacheFile);
      DateFormat formatter = android.text.format.DateFormat.getLongDateFormat(getContext());
      List<WeatherLog.LogRecord> records = WeatherLog.getInstance().getRecords();
      for (WeatherLog.LogRecord record : records) {
        StringBuilder text = new StringBuilder(200);
        text.append(record.type.name()).append("\n");
        text.append(record.message).append("\n");
        // The record timestamp is read as milliseconds since the epoch and shown in the device's
        // long date style.
        text.append(formatter.format(new Date(record.timestamp))).append("\n");
        text.append("\n--------------------------------------------------\n");
        writer.append(text.toString());
      }
      writer.flush();
    } catch (IOException e) {
      Log.w("MakeYourClock", "Error creating file " + cacheFile + "...");
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException e) {
          Log.w("MakeYourClock", "Error closing file...");
        }
      }
    }
    // This runs even after a write failure; if the file was never created, open throws
    // FileNotFoundException to the caller. The requested mode is ignored.
    return ParcelFileDescriptor.open(cacheFile, ParcelFileDescriptor.MODE_READ_ONLY);
  }
}
