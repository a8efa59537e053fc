/*
 * Extends ListPreference so that its choice dialog lists each entry next to a bitmap, by handing
 * the dialog builder a BitmapListAdapter built from getEntries() and getBitmaps().
 */
package net.garvotec.android.apps.makeyourclock.activity.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.preference.ListPreference;
import android.util.AttributeSet;

import net.garvotec.android.makeyourclock.R;

public class ImageListPreference extends ListPreference {

    private Bitmap[] bitmaps;

    /**
     * @param context The context to use
     * @param attrs   The XML attributes
     */
    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, net.garvotec.android.common.ui.R.styleable.ImageListPreference);
        typedArray.recycle();

    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Installs the image adapter, with this preference as the click listener, before the
        // ListPreference call below prepares the rest of the builder; entries and bitmaps are
        // matched by position.
        BitmapListAdapter adapter = new BitmapListAdapter(getContext(), R.layout.listitem, getEntries(), getBitmaps());
        builder.setAdapter(adapter, this);
        super.onPrepareDialogBuilder(builder);

    }

    public Bitmap[] getBitmaps() {
        return this.bitmaps;
    }
}
