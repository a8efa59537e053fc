package net.garvotec.android.apps.makeyourclock.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's plain (action-bar-less) screens.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
