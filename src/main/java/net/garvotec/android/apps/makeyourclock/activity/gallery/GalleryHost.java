/*
 * Lets a gallery list ask its screen for an extra path segment after the size, or "" for none.
 */
package net.garvotec.android.apps.makeyourclock.activity.gallery;

/**
 * A screen hosting gallery lists: gives the optional path segment after the size
 * (by-size/&lt;size&gt;/&lt;extension&gt;/), e.g. a user id; "" for none.
 */
public interface GalleryHost {
    String getPathExtension();
}
