/*
 * Adapts the shared ConfigureActivity to the 3x2 clock widget by overriding two methods.
 */
package net.garvotec.android.apps.makeyourclock.activity.xml;

import net.garvotec.android.apps.makeyourclock.activity.ConfigureActivity;
import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;
import net.garvotec.android.apps.makeyourclock.widget.xml.ClockWidget_3x2;

public class ConfigureActivity_3x2 extends ConfigureActivity {

    @Override
    protected WidgetSize getWidgetSettings() {
        return WidgetSize.SIZE_3X2;
    }

    @Override
    protected Class<? extends ClockWidget> getWidgetClass() {
        // Pairs with WidgetSize.SIZE_3X2 from getWidgetSettings; both name the 3x2 size, so keep
        // them matching when editing either.
        return ClockWidget_3x2.class;
    }
}
