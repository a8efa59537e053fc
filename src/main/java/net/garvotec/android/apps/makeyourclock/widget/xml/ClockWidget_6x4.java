/*
 * Names ConfigureActivity_6x4 as the settings activity of the 6x4 clock widget, through the one
 * ClockWidget hook it overrides, and adds no state or other methods.
 */
package net.garvotec.android.apps.makeyourclock.widget.xml;

import net.garvotec.android.apps.makeyourclock.activity.ConfigureActivity;
import net.garvotec.android.apps.makeyourclock.activity.xml.ConfigureActivity_6x4;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;

/**
 * The 6x4 widget; ConfigureActivity_6x4 configures it.
 */
public class ClockWidget_6x4 extends ClockWidget {

    @Override
    protected Class<? extends ConfigureActivity> getConfigActivity() {
        return ConfigureActivity_6x4.class;
    }
}
