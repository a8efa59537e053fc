/*
 * Gives ClockWidget the ConfigureActivity_6x1 class as the settings activity for the 6x1 widget;
 * apart from this single override all behaviour comes from the base class.
 */
package net.garvotec.android.apps.makeyourclock.widget.xml;

import net.garvotec.android.apps.makeyourclock.activity.ConfigureActivity;
import net.garvotec.android.apps.makeyourclock.activity.xml.ConfigureActivity_6x1;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;

/**
 * The 6x1 widget; ConfigureActivity_6x1 configures it.
 */
public class ClockWidget_6x1 extends ClockWidget {

    @Override
    protected Class<? extends ConfigureActivity> getConfigActivity() {
        return ConfigureActivity_6x1.class;
    }
}
