/*
 * Turns a design's JSON configuration into a small preview bitmap. It parses the JSON, renders the
 * widget at home-screen size on the editor background, scales the result down to at most 150dp
 * wide and returns an immutable RGB_565 copy. Any exception in those steps returns a copy of the
 * system alert icon instead.
 */
package net.garvotec.android.apps.makeyourclock.activity.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import net.garvotec.android.apps.makeyourclock.utils.DesignJsonParser;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;
import net.garvotec.android.apps.makeyourclock.widget.WidgetRenderer;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONObject;

public class DesignBitmapRenderer implements BitmapRenderer {

    private final Context context;
    private final Bitmap errorBitmap;
    private final Drawable background;
    private final float density;
    private final float maxWidth;

    public DesignBitmapRenderer(final Context context) {
        this.context = context;
        // Kept so that failures can still return a bitmap; render hands out copies of it, not this
        // instance.
        errorBitmap = ((BitmapDrawable) context.getResources().getDrawable(android.R.drawable.ic_dialog_alert)).getBitmap();
        this.background = this.context.getResources().getDrawable(R.drawable.editor_bkg);
        this.density = context.getResources().getDisplayMetrics().density;
        // max width 150x150dp means 150 * density in pixels
        this.maxWidth = 150 * density;
    }

    /**
     * Synchronized, so one instance renders one design at a time.
     */
    @Override
    public synchronized Bitmap render(String jsonConfig) {
        Bitmap result;
        try {
            Log.d("MakeYourClock", "Bitmap render() called");
            final JSONObject content = new JSONObject(jsonConfig);
            Bitmap bitmap = WidgetRenderer.render(density, background, DesignJsonParser.parse(content, density), context,
                    ClockWidget.HOME_SIZE).getBitmap();

            Log.d("MakeYourClock", "Scaling bitmap...");
            // Narrower renders keep their size and only wider ones are scaled; at density 1.5 the
            // limit becomes 225 pixels after truncation.
            if (bitmap.getWidth() > maxWidth) {
                bitmap = scaleBitmap(bitmap, (int) maxWidth);
            }

            Log.d("MakeYourClock", "Making copy of the bitmap...");
            // RGB_565 drops alpha and uses 2 bytes per pixel instead of 4.
            result = bitmap.copy(Bitmap.Config.RGB_565, false);
            Log.d("MakeYourClock", "Bitmap rendered.");
        } catch (Exception e) {
            Log.w("MakeYourClock", "Error parsing content/rendering of " + jsonConfig + ".", e);
            result = errorBitmap.copy(Bitmap.Config.RGB_565, false);
        }
        return result;
    }

    private Bitmap scaleBitmap(final Bitmap bitmap, final int newWidth) {
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        // Both axes are divided by the same ratio to keep the aspect: 600x400 scaled to 300 gives
        // ratio 2, height 200 and a scale of 0.5 on both axes.
        final float ratio = (float) bitmap.getWidth() / newWidth;

        final int newHeight = (int) (h / ratio);
        final float yScale = (float) newHeight / h;
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / w, yScale);
        Log.d("MakeYourClock", "Calling rescale " + w + "->" + newWidth + "...");
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        Log.d("MakeYourClock", "Returning scale bitmap...");
        return resizedBitmap;
    }
}
