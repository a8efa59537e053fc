/*
 * Bundles the font, color, shadow, battery and border providers into one CompoundProvider, each
 * built from the same Resources, so code that needs the default set of element sources can hold a
 * single provider object instead of five.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.res.Resources;

import net.garvotec.android.apps.makeyourclock.provider.CompoundProvider;
import net.garvotec.android.apps.makeyourclock.provider.battery.BatteryProvider;
import net.garvotec.android.apps.makeyourclock.provider.border.BorderComponents;
import net.garvotec.android.apps.makeyourclock.provider.color.ColorComponents;
import net.garvotec.android.apps.makeyourclock.provider.font.FontComponents;
import net.garvotec.android.apps.makeyourclock.provider.shadow.ShadowComponents;

/**
 * Compound elements provider that contains list of default providers
 */
public class DefaultElementProviders extends CompoundProvider {

    public DefaultElementProviders(final Resources resources) {
        super(new FontComponents(resources),
                new ColorComponents(resources),
                new ShadowComponents(resources),
                new BatteryProvider(resources),
                new BorderComponents(resources));
    }
}
