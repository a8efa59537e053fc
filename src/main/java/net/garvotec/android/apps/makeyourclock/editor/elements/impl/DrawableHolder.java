/*
 * Lets ElementList.setContext hand a context to elements that need one for their drawable.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements.impl;

import android.content.Context;

/**
 * An element that needs a context for its drawable.
 */
public interface DrawableHolder {
    void setContext(Context context);
}
