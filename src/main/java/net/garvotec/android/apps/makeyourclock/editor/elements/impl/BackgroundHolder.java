/*
 * Lets ElementList.setResources hand resources to elements that draw from them.
 */
package net.garvotec.android.apps.makeyourclock.editor.elements.impl;

import android.content.res.Resources;

/**
 * An element that draws from resources.
 */
public interface BackgroundHolder {
    Resources getResources();

    void setResources(Resources resources);
}
