package net.garvotec.android.apps.makeyourclock.activity.actions;

/**
 * Item that can be identified by an integer ID.
 */
public interface Identifiable {

    /**
     * Id.
     *
     * @return id of this item
     */
    int getId();
}
