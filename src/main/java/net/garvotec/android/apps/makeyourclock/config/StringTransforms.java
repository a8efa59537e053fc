/*
 * Holds the two shared separator Transforms that NumberRepresentation constants pass to its
 * constructor.
 */
package net.garvotec.android.apps.makeyourclock.config;

public class StringTransforms {
    public static NumberRepresentation.Transform identity = new NumberRepresentation.Transform() {
        @Override
        public String apply(String value) {
            return value;
        }
    };

    /**
     * Used by the two word representations. Its argument is ignored.
     */
    public static NumberRepresentation.Transform space = new NumberRepresentation.Transform() {
        @Override
        public String apply(String value) {
            return " ";
        }
    };
}
