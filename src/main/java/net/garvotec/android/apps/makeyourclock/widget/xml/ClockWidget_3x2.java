/*
 * Subclass of ClockWidget whose only override, getConfigActivity, returns ConfigureActivity_3x2;
 * everything else is inherited from ClockWidget. Each size has its own such class.
 */
package net.garvotec.android.apps.makeyourclock.widget.xml;

import net.garvotec.android.apps.makeyourclock.activity.ConfigureActivity;
import net.garvotec.android.apps.makeyourclock.activity.xml.ConfigureActivity_3x2;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;

/**
 * The 3x2 widget; ConfigureActivity_3x2 configures it.
 */
public class ClockWidget_3x2 extends ClockWidget {

    @Override
    protected Class<? extends ConfigureActivity> getConfigActivity() {
        return ConfigureActivity_3x2.class;
    }
}
