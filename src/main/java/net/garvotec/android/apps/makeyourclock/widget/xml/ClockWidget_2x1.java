/*
 * Subclass of ClockWidget whose only override, getConfigActivity, returns ConfigureActivity_2x1;
 * everything else is inherited from ClockWidget. Each size has its own such class.
 */
package net.garvotec.android.apps.makeyourclock.widget.xml;

import net.garvotec.android.apps.makeyourclock.activity.ConfigureActivity;
import net.garvotec.android.apps.makeyourclock.activity.xml.ConfigureActivity_2x1;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;

/**
 * The 2x1 widget; ConfigureActivity_2x1 configures it.
 */
public class ClockWidget_2x1 extends ClockWidget {

    @Override
    protected Class<? extends ConfigureActivity> getConfigActivity() {
        return ConfigureActivity_2x1.class;
    }
}
