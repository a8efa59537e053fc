/*
 * Lazily builds one shared element provider that combines font, color, battery, shadow and border
 * providers into a compound provider, then hands the same instance to every later caller.
 */
package net.garvotec.android.apps.makeyourclock.widget;

import android.content.res.Resources;

import net.garvotec.android.apps.makeyourclock.provider.CompoundProvider;
import net.garvotec.android.apps.makeyourclock.provider.ElementProvider;
import net.garvotec.android.apps.makeyourclock.provider.battery.BatteryProvider;
import net.garvotec.android.apps.makeyourclock.provider.border.BorderComponents;
import net.garvotec.android.apps.makeyourclock.provider.color.ColorComponents;
import net.garvotec.android.apps.makeyourclock.provider.font.FontComponents;
import net.garvotec.android.apps.makeyourclock.provider.shadow.ShadowComponents;

public class ComponentCache {

    private static ElementProvider components;

    public static ElementProvider getComponents(Resources resources) {
        // Only the first call builds the provider, using that call's resources; later calls return
        // the cached one whatever resources they pass.
        if (components == null) {
            components = new CompoundProvider(new FontComponents(resources),
                    new ColorComponents(resources),
                    new BatteryProvider(resources),
                    new ShadowComponents(resources),
                    new BorderComponents(resources));
        }
        return components;
    }
}
