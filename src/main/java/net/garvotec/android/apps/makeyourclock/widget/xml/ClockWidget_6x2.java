/*
 * Supplies ConfigureActivity_6x2 as the configuration activity class of the 6x2 clock widget,
 * overriding nothing in ClockWidget except the hook that names it.
 */
package net.garvotec.android.apps.makeyourclock.widget.xml;

import net.garvotec.android.apps.makeyourclock.activity.ConfigureActivity;
import net.garvotec.android.apps.makeyourclock.activity.xml.ConfigureActivity_6x2;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;

/**
 * The 6x2 widget; ConfigureActivity_6x2 configures it.
 */
public class ClockWidget_6x2 extends ClockWidget {

    @Override
    protected Class<? extends ConfigureActivity> getConfigActivity() {
        return ConfigureActivity_6x2.class;
    }
}
