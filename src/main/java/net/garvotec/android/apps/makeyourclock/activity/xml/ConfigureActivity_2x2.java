/*
 * Adapts the shared ConfigureActivity to the 2x2 clock widget by overriding two methods.
 */
package net.garvotec.android.apps.makeyourclock.activity.xml;

import net.garvotec.android.apps.makeyourclock.activity.ConfigureActivity;
import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_2x2;

public class ConfigureActivity_2x2 extends ConfigureActivity {

    @Override
    protected WidgetSize getWidgetSettings() {
        return WidgetSize.SIZE_2X2;
    }

    @Override
    protected Class<? extends ClockWidget> getWidgetClass() {
        // Pairs with WidgetSize.SIZE_2X2 from getWidgetSettings; both name the 2x2 size, so keep
        // them matching when editing either.
        return ClockWidget_2x2.class;
    }
}
