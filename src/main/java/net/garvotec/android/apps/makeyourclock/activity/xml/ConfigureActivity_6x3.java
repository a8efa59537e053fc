/*
 * Adapts the shared ConfigureActivity to the 6x3 clock widget by overriding two methods.
 */
package net.garvotec.android.apps.makeyourclock.activity.xml;

import net.garvotec.android.apps.makeyourclock.activity.ConfigureActivity;
import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_6x3;

public class ConfigureActivity_6x3 extends ConfigureActivity {

    @Override
    protected WidgetSize getWidgetSettings() {
        return WidgetSize.SIZE_6X3;
    }

    @Override
    protected Class<? extends ClockWidget> getWidgetClass() {
        // Pairs with WidgetSize.SIZE_6X3 from getWidgetSettings; both name the 6x3 size, so keep
        // them matching when editing either.
        return ClockWidget_6x3.class;
    }
}
