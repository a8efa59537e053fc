/*
 * Ties the 5x3 clock widget to ConfigureActivity_5x3 by returning that class from the one hook
 * ClockWidget asks subclasses to fill, and inherits everything else unchanged.
 */
package net.garvotec.android.apps.makeyourclock.widget.xml;

import net.garvotec.android.apps.makeyourclock.activity.ConfigureActivity;
import net.garvotec.android.apps.makeyourclock.activity.xml.ConfigureActivity_5x3;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;

/**
 * The 5x3 widget; ConfigureActivity_5x3 configures it.
 */
public class ClockWidget_5x3 extends ClockWidget {

    @Override
    protected Class<? extends ConfigureActivity> getConfigActivity() {
        return ConfigureActivity_5x3.class;
    }
}
