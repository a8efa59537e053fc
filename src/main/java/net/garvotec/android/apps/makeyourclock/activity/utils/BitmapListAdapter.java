/*
 * Supplies list rows that each show a bitmap beside a text entry, for use in a list dialog.
 * Bitmaps are matched to entries by index, so row n shows bitmaps[n] next to item n.
 */
package net.garvotec.android.apps.makeyourclock.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.garvotec.android.makeyourclock.R;

public class BitmapListAdapter extends ArrayAdapter<CharSequence> {

    private int selectedPosition = 0;
    private Bitmap[] bitmaps;

    public BitmapListAdapter(Context context, int resource, CharSequence[] items, Bitmap[] bitmaps) {
        super(context, resource, items);
        this.bitmaps = bitmaps;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Casts the context to Activity to reach its layout inflater, so the adapter must be built
        // with an Activity context or this throws ClassCastException.
        View view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.listitem, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // The bitmaps array needs at least as many elements as there are items, or this index runs
        // past its end.
        imageView.setImageBitmap(this.bitmaps[position]);
        TextView checkedTextView = (TextView) view.findViewById(R.id.check);
        checkedTextView.setText(getItem(position));
        return view;
    }
}
