/*
 * Describes an identifiable entry that carries a display label and an enabled flag, with a nested
 * plain implementation that only returns the values given to its constructor.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

/**
 * Item with a label and an enabled flag.
 */
public interface LabeledItem extends Identifiable {

    String getLabel();

    boolean isEnabled();

    /**
     * Default implementation of the item.
     */
    public class DefaultLabeledItem implements LabeledItem {

        private int id;
        private String label;
        /**
         * Only the enabled flag is final; id and label are also set once in the constructor and
         * are never changed by this class.
         */
        private final boolean enabled;

        public DefaultLabeledItem(int id, String label, boolean enabled) {
            this.id = id;
            this.label = label;
            this.enabled = enabled;
        }

        /**
         * Id.
         *
         * @return id of this item
         */
        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }


    }
}
