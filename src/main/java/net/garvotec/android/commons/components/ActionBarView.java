/*
 * A compound LinearLayout that inflates an icon, a text label and two dividers into itself and
 * configures them from XML attributes matched by name or from setters. The first flag is kept in a
 * field so setPhoneMode can restore the leading divider correctly. A touch gives a brief
 * translucent white highlight without consuming the event.
 */
package net.garvotec.android.commons.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garvotec.android.commons.R;

public class ActionBarView extends LinearLayout implements View.OnTouchListener {


    private Drawable iconDrawable = null;
    /**
     * Read by setPhoneMode when leaving phone mode.
     */
    private boolean first;

    public ActionBarView(Context context) {
        super(context);
        inflateLayout();
        setOnTouchListener(this);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first because every setter looks up an inflated child by id.
        inflateLayout();
        applyAttributes(attrs);
        setOnTouchListener(this);
    }

    private void applyAttributes(AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attributeName = attrs.getAttributeName(i);
            if (attributeName.equals("src")) {
                setIconResourceId(attrs.getAttributeResourceValue(i, 0));
            }
            if (attributeName.equals("text")) {
                // The text attribute must reference a string resource, since a literal value
                // yields the default id 0, which getString cannot resolve.
                setText(getResources().getString(attrs.getAttributeResourceValue(i, 0)));
            }
            if (attributeName.equals("first")) {
                setFirst(attrs.getAttributeBooleanValue(i, false));
            }
            if (attributeName.equals("dividerAfter")) {
                setDividerAfter(attrs.getAttributeBooleanValue(i, false));
            }

            if (attributeName.equals("hideText")) {
                setHideText(attrs.getAttributeBooleanValue(i, false));
            }
        }
    }

    private void setHideText(boolean hideText) {
        findViewById(R.id.action_bar_view_text).setVisibility(hideText ? GONE : VISIBLE);
    }

    private void inflateLayout() {
        LayoutInflater layoutInflater = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE));

        // Using this view as the root attaches the inflated children directly under it.
        layoutInflater.inflate(R.layout.action_bar_view, this);
    }

    /**
     * The first item hides its leading divider.
     */
    public void setFirst(boolean first) {
        int visibility = first ? View.GONE : View.VISIBLE;
        findViewById(R.id.action_bar_view_divider).setVisibility(visibility);
        this.first = first;
    }

    public void setDividerAfter(boolean dividerAfter) {
        findViewById(R.id.action_bar_view_divider_after).setVisibility(dividerAfter ? View.VISIBLE : View.GONE);
    }

    public void setIconResourceId(final int imageResourceId) {
        ImageView iconView = (ImageView) findViewById(R.id.action_bar_view_icon);
        iconView.setImageResource(imageResourceId);
    }

    public void setText(CharSequence text) {
        TextView myTextView = (TextView) findViewById(R.id.action_bar_view_text);
        myTextView.setText(text);
    }

    /**
     * Phone mode hides the text even if hideText showed it; leaving phone mode shows the text
     * again and shows the divider unless the item is first.
     */
    public void setPhoneMode(boolean phoneMode) {
        TextView textView = ((TextView) findViewById(R.id.action_bar_view_text));
        View divider = findViewById(R.id.action_bar_view_divider);
        if (phoneMode) {
            textView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            divider.setVisibility(this.first ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 0x20FFFFFF is white at alpha 32/255 (about 12.5%). A task sleeps 100 ms off the UI thread,
     * then onPostExecute clears the background on the UI thread. Returning false leaves the event
     * unconsumed, so click handling still runs.
     */
    @Override
    public synchronized boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // briefly highlight the view, then clear the background
            setBackgroundColor(0x20FFFFFF);
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object... params) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                    // Removes any background, including one given in XML.
                    setBackgroundDrawable(null);
                }
            }.execute();
        }
        return false;
    }
}
