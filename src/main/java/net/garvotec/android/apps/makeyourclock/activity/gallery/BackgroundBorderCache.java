/*
 * Builds and caches the frame bitmaps that surround design previews. For each inner size it draws
 * the white_frame nine-patch onto a bitmap padded by 15dp on each side and 14dp at top and bottom.
 * Results are kept in a static map keyed by "WxH" and shared by all callers.
 */
package net.garvotec.android.apps.makeyourclock.activity.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.garvotec.android.makeyourclock.R;

public class BackgroundBorderCache {

    private static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    /**
     * Synchronized on the class, so two threads asking for the same size cannot both build and
     * store it.
     */
    public static synchronized Bitmap getBorderBitmap(final Activity activity, final int width, final int height) {
        final String size = width + "x" + height;
        Bitmap bitmap = bitmapCache.get(size);
        if (bitmap == null) {
            final float density = activity.getResources().getDisplayMetrics().density;
            // Example: width 200 and height 100 at density 2 give a 260x156 frame; the float
            // results are truncated.
            final int frameWidth = (int) (width + 15 * 2 * density);
            final int frameHeight = (int) (height + 14 * 2 * density);
            bitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
            Log.d("MakeYourClock", "BackgroundBorderCache: Creating background of size " + frameWidth + "x" + frameHeight);
            final Canvas canvas = new Canvas(bitmap);
            final NinePatchDrawable frame = (NinePatchDrawable) activity.getResources().getDrawable(R.drawable.white_frame);
            frame.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            frame.draw(canvas);
            bitmapCache.put(size, bitmap);
        }
        return bitmap;
    }
}
