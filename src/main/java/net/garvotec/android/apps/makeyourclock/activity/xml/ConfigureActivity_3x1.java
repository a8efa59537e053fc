/*
 * Adapts the shared ConfigureActivity to the 3x1 clock widget by overriding two methods.
 */
package net.garvotec.android.apps.makeyourclock.activity.xml;

import net.garvotec.android.apps.makeyourclock.activity.ConfigureActivity;
import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_3x1;

public class ConfigureActivity_3x1 extends ConfigureActivity {

    @Override
    protected WidgetSize getWidgetSettings() {
        return WidgetSize.SIZE_3x1;
    }

    @Override
    protected Class<? extends ClockWidget> getWidgetClass() {
        // Pairs with WidgetSize.SIZE_3x1 from getWidgetSettings; both name the 3x1 size, so keep
        // them matching when editing either.
        return ClockWidget_3x1.class;
    }
}
