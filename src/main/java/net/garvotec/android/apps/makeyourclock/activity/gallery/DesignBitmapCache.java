/*
 * Keeps rendered design previews as PNG files named by design id in the app's cache directory.
 * prefetch fetches a design's JSON when no non-empty file exists for it, renders it through the
 * BitmapRenderer and stores the result. A failed or empty fetch deletes the file instead. Reads,
 * writes and deletes share one lock, so decoding waits while a file is being written or removed.
 */
package net.garvotec.android.apps.makeyourclock.activity.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Local file cache for bitmaps.
 */
public class DesignBitmapCache {

    private final Context context;
    private final BitmapRenderer renderer;
    private File cacheDir;
    private Object lock = new Object();

    public DesignBitmapCache(Context context, BitmapRenderer renderer) {
        this.context = context;
        this.renderer = renderer;
        this.cacheDir = context.getCacheDir();
    }

    /**
     * Loads bitmap from cache or returns null if not found or loading error occurs.
     */
    public Bitmap loadBitmap(long id) {
        return readBitmap(id);
    }

    private Bitmap readBitmap(long id) {
        synchronized (lock) {
            Bitmap bitmap = null;
            try {
                File bitmapFile = fileFor(id);
                // decodeFile returns null rather than throwing when the file is missing or cannot
                // be decoded, so an id that is not cached yet simply yields null.
                bitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath());
            } catch (Exception e) {
                Log.w("MakeYourClock", "Error reading bitmap from cache.", e);
            }
            return bitmap;
        }
    }

    public void deleteCacheFile(Long id) {
        synchronized (lock) {
            final File file = fileFor(id);
            Log.d("MakeYourClock", "removeCacheFile: Deleting " + file.getAbsolutePath());
            file.delete();
        }
    }

    public void storeBitmap(Long id, Bitmap bitmap) {
        synchronized (lock) {
            File file = fileFor(id);
            // the stream is closed on success and on error
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                Log.d("MakeYourClock", "storeBitmapIntoCache: bitmap stored to " + file.getAbsolutePath());
            } catch (Exception e) {
                // A partly written file is removed here; otherwise its non-zero length would make
                // prefetch skip this id from then on.
                file.delete();
                Log.w("MakeYourClock", "Error storing bitmap into cache, file " + file.getAbsolutePath() + " deleted.", e);
            }
        }
    }

    private File fileFor(Long id) {
        return new File(cacheDir, id + ".png");
    }

    public void prefetch(final Long id) {
        final File bitmapFile = fileFor(id);
        // This check runs outside the lock; an empty file counts as absent and is fetched again.
        if (bitmapFile.exists() && bitmapFile.length() > 0) {
            Log.d("MakeYourClock", "prefetch: Skipping as " + bitmapFile.getAbsolutePath() + " does exist...");
        } else {
            final String configUrl = DesignFetcher.designUrl(id);
            DesignFetcher.fetch(context, configUrl, new DesignInfoLoadingCallback() {
                @Override
                public void onError() {
                    deleteCacheFile(id);
                }

                @Override
                public void onNoData() {
                    deleteCacheFile(id);
                }

                @Override
                public void onContentReceived(String content) {
                    // Rendering and storing run inside the callback, so the file appears only
                    // after the design JSON has arrived.
                    Bitmap bitmap = renderer.render(content);
                    storeBitmap(id, bitmap);
                    Log.d("MakeYourClock", "Design " + id + "/" + configUrl + " stored into cache...");
                }
            });
        }
    }

    /**
     * Reads the design's JSON from the file DesignFetcher keeps for that id; the preview cache
     * itself holds only images.
     */
    public String getDesignJson(long id) {
        final File jsonFile = DesignFetcher.designFilePath(context, id);
        return JsonFileReader.read(jsonFile);
    }

    public interface DesignBitmapCacheProvider {
        DesignBitmapCache getCache();
    }
}
