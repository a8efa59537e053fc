/*
 * Configures a RotateAnimation once in its constructor; started on a view, it spins until cleared.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * The spinner of a loading row: one turn a second about the view's centre, endlessly.
 */
public class LoadingAnimation extends RotateAnimation {

    public LoadingAnimation() {
        // A pivot of 0.5 relative to self puts the axis at the view's centre, whatever its size.
        super(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        setDuration(1000);
        setRepeatCount(Animation.INFINITE);
        setInterpolator(new LinearInterpolator());
    }
}
