/*
 * Gives read access to a user name and password as typed.
 */
package net.garvotec.android.apps.makeyourclock.activity.callbacks;

/**
 * The user name and password as entered.
 */
public interface Credentials {
    String getUsername();

    String getPassword();
}
