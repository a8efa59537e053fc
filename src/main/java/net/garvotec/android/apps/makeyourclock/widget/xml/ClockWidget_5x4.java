/*
 * Pairs the 5x4 clock widget with ConfigureActivity_5x4: the ClockWidget base keeps all behaviour,
 * and this subclass only answers which activity class configures the size.
 */
package net.garvotec.android.apps.makeyourclock.widget.xml;

import net.garvotec.android.apps.makeyourclock.activity.ConfigureActivity;
import net.garvotec.android.apps.makeyourclock.activity.xml.ConfigureActivity_5x4;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;

/**
 * The 5x4 widget; ConfigureActivity_5x4 configures it.
 */
public class ClockWidget_5x4 extends ClockWidget {

    @Override
    protected Class<? extends ConfigureActivity> getConfigActivity() {
        return ConfigureActivity_5x4.class;
    }
}
