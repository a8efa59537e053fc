/*
 * Groups two small interfaces that let option types expose a label string resource and an icon
 * resource.
 */
package net.garvotec.android.apps.makeyourclock.utils;

/**
 * Options that carry a label string and an icon.
 */
public class ResourceLabels {

    public interface Labeled {
        int getLabelRes();
    }

    public interface IconProvider {
        int getIconRes();
    }
}
