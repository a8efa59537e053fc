/*
 * Shows a preference row with a preview image inside a frame, a title, a summary, and edit, delete
 * and tweak image buttons. Each setter stores its value in a field and, if onCreateView has
 * already built the row, also pushes the value onto the live view. onCreateView then replays every
 * stored value onto the views it has just found. As a result, setters may be called before or
 * after the row exists, and the fields that hold views stay null until the first onCreateView
 * call.
 */
package net.garvotec.android.apps.makeyourclock.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garvotec.android.makeyourclock.R;

public class ImageViewPreference extends Preference {

    /**
     * Each onCreateView call replaces the view references below, so the setters reach only the
     * most recently created row.
     */
    private ImageView imageView = null;
    private Drawable image = null;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private LinearLayout layout = null;
    private View.OnClickListener clickListener;
    /**
     * Frame height in pixels for the image area; null leaves the frame at the height given by the
     * layout resource.
     */
    private Integer height;
    private String title;
    private TextView titleView;
    private String summary;
    private TextView summaryView;
    private View.OnClickListener editListener;
    private ImageButton editButton;
    private View.OnClickListener deleteListener;
    private ImageButton deleteButton;
    private View.OnClickListener tweakListener;
    private ImageButton tweakButton;
    /**
     * Codes for View.setVisibility. Left unset they are 0, which equals View.VISIBLE, so all three
     * buttons show by default.
     */
    private int editVisibility;
    private int deleteVisibility;
    private int tweakVisibility;
    private FrameLayout frame;

    public ImageViewPreference(Context context) {
        super(context);
    }

    public ImageViewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, so the parent only supplies layout params and the
        // caller adds the returned row itself.
        layout = (LinearLayout) layoutInflater.inflate(R.layout.image_view_preference, parent, false);
        layout.setId(android.R.id.widget_frame);

        imageView = (ImageView) layout.findViewById(R.id.ivp_image);

        // The stored scale type applies also to an image set later.
        imageView.setScaleType(this.scaleType);
        // With no stored image, the view keeps whatever the layout gives it until setPreviewImage
        // supplies a drawable.
        if (image != null) {
            imageView.setImageDrawable(image);
        }

        frame = (FrameLayout) layout.findViewById(R.id.ivp_frame);
        // Example: setHeight(200) called before the row exists stores 200, and here the frame gets
        // MATCH_PARENT width and a height of 200 px. requestLayout makes the new size take effect.
        if (height != null) {
            Log.d("MakeYourClock", "@@@ onCreateView() : Setting image view height to " + height);
            frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            frame.requestLayout();
        }

        titleView = (TextView) layout.findViewById(android.R.id.title);
        if (this.title != null) {
            titleView.setText(this.title);
        }

        summaryView = (TextView) layout.findViewById(android.R.id.summary);
        if (this.summary != null) {
            Log.d("MakeYourClock", "Setting summary " + this.summary + " to just created textview");
            summaryView.setText(this.summary);
        }

        // Each button lookup is null-checked, so a layout without that button skips its block.
        // Visibility is applied even when no listener has been set.
        this.editButton = (ImageButton) layout.findViewById(R.id.ivp_edit_buttom);
        if (this.editButton != null) {
            this.editButton.setVisibility(editVisibility);
            if (this.editListener != null) {
                editButton.setOnClickListener(this.editListener);
            }
        }

        this.deleteButton = (ImageButton) layout.findViewById(R.id.ivp_delete_buttom);
        if (this.deleteButton != null) {
            this.deleteButton.setVisibility(deleteVisibility);
            if (this.deleteListener != null) {
                this.deleteButton.setOnClickListener(this.deleteListener);
            }
        }

        this.tweakButton = (ImageButton) layout.findViewById(R.id.ivp_tweak_buttom);
        if (this.tweakButton != null) {
            this.tweakButton.setVisibility(tweakVisibility);
            if (this.tweakListener != null) {
                this.tweakButton.setOnClickListener(this.tweakListener);
            }
        }


        // The row-wide click listener goes on the root layout, separate from the three button
        // listeners.
        if (this.clickListener != null) {
            layout.setOnClickListener(this.clickListener);
        }
        layout.requestLayout();
        return layout;
    }

    /**
     * Keeps the text in three places: the field that onCreateView replays, Preference's own title,
     * and the live title view if one exists.
     */
    public void setTitleText(String title) {
        this.title = title;
        // onBindView sets the title view to getTitle() on every bind
        setTitle(title);
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    /**
     * A drawable set before onCreateView is kept and applied when the row is built.
     */
    public void setPreviewImage(Drawable drawable) {
        this.image = drawable;
        if (imageView != null) {
            imageView.setImageDrawable(this.image);
        }
    }

    /**
     * Delegates to applyHeight, which stores the value even when no frame exists yet.
     */
    public void setHeight(Integer height) {
        Log.d("MakeYourClock", "@@@ Setting preference height to " + height);
        applyHeight(height);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        if (this.layout != null) {
            this.layout.setOnClickListener(this.clickListener);
        }
    }

    public void setEditListener(View.OnClickListener editListener) {
        this.editListener = editListener;
        if (this.editButton != null) {
            this.editButton.setOnClickListener(this.editListener);
        }
    }

    public void setDeleteListener(View.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
        if (this.deleteButton != null) {
            this.deleteButton.setOnClickListener(this.deleteListener);
        }
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; the value is also kept for rows created later.
     */
    public void setEditVisibility(int visibility) {
        this.editVisibility = visibility;
        if (this.editButton != null) {
            this.editButton.setVisibility(this.editVisibility);
        }
    }

    public void setDeleteVisibility(int visibility) {
        this.deleteVisibility = visibility;
        if (this.deleteButton != null) {
            this.deleteButton.setVisibility(this.deleteVisibility);
        }
    }

    public void setTweakVisibility(int visibility) {
        this.tweakVisibility = visibility;
        if (this.tweakButton != null) {
            this.tweakButton.setVisibility(this.tweakVisibility);
        }
    }

    public void setTweakListener(View.OnClickListener tweakListener) {
        this.tweakListener = tweakListener;
        if (this.tweakButton != null) {
            this.tweakButton.setOnClickListener(this.tweakListener);
        }
    }

    /**
     * Stores the value first, so a null height also clears the stored one and later rows keep the
     * layout height. A non-null height changes the frame only once the frame exists.
     */
    private void applyHeight(Integer height) {
        this.height = height;
        if (height != null && this.frame != null) {
            Log.d("MakeYourClock", "@@@ Setting image view height to " + height);
            this.frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            this.frame.requestLayout();
        }
    }

    /**
     * Set scale type to be applied to loaded image.
     *
     * @param scaleType The desired scale type
     * @see ImageView#setScaleType(android.widget.ImageView.ScaleType)
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        if (imageView != null) {
            imageView.setScaleType(scaleType);
        }
    }
}
