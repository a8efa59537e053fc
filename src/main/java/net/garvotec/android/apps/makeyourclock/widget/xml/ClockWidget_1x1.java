/*
 * Subclass of ClockWidget whose only override, getConfigActivity, returns ConfigureActivity_1x1;
 * everything else is inherited from ClockWidget. Each size has its own such class.
 */
package net.garvotec.android.apps.makeyourclock.widget.xml;

import net.garvotec.android.apps.makeyourclock.activity.ConfigureActivity;
import net.garvotec.android.apps.makeyourclock.activity.xml.ConfigureActivity_1x1;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;

/**
 * The 1x1 widget; ConfigureActivity_1x1 configures it.
 */
public class ClockWidget_1x1 extends ClockWidget {

    @Override
    protected Class<? extends ConfigureActivity> getConfigActivity() {
        return ConfigureActivity_1x1.class;
    }
}
