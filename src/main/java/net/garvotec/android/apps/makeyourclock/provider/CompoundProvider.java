/*
 * Presents several element providers as one: their element lists are joined into a single list,
 * and each update is passed on to the member providers that can take it.
 */
package net.garvotec.android.apps.makeyourclock.provider;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;

/** Combines the elements of several providers and forwards element updates to them.
 */
public class CompoundProvider extends ElementProvider implements ElementUpdater {

    private ElementProvider[] providers;

    public CompoundProvider(ElementProvider ...providers) {
        this.providers = providers;
    }

    @Override
    public Collection<EditorElement> getElements() {
        List<EditorElement> result = new ArrayList<EditorElement>();
        // Providers are read in constructor order, and elements that appear in more than one
        // provider are kept each time; this class's own inherited element collection is not
        // included.
        for (ElementProvider provider : providers) {
            result.addAll(provider.getElements());
        }
        return result;
    }

    @Override
    public void update(EditorElement element) {
        Log.v("MakeYourClock", "CompoundProvider: update element: " + element);
        for (ElementProvider provider : providers) {
            if (provider instanceof ElementUpdater) {
                ((ElementUpdater) provider).update(element);
            }
        }
    }
}
