package net.garvotec.android.apps.makeyourclock.activity.actions;

/**
 * Item that also has an integer index.
 */
public interface IndexedIdentifiable extends Identifiable {

    /**
     * Index of this item.
     *
     * @return index
     */
    int getIndex();
}
