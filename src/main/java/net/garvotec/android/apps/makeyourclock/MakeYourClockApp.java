package net.garvotec.android.apps.makeyourclock;

import android.app.Application;

/**
 * The application: holds the app-wide values that widgets, elements and the weather
 * update share.
 */
public class MakeYourClockApp extends Application {
}
