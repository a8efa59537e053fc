package net.garvotec.android.apps.makeyourclock.activity;

/**
 * The location wizard creates one before its test step; it keeps nothing.
 */
class WizardHelper {
}
