/*
 * Configures MultiChoiceDialog with the last-update-time keys and labels, and reads and writes the
 * chosen key as a ChoiceElement's value.
 */
package net.garvotec.android.apps.makeyourclock.dialogs;

import net.garvotec.android.apps.makeyourclock.editor.elements.ChoiceElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.makeyourclock.R;

/**
 * Dialog shows options for setting <q>Last update time</q> weather config option.
 */
public class LastUpdateTimeDialog extends MultiChoiceDialog {

    /**
     * The accessor casts to ChoiceElement, so this dialog expects elements of that type. A null
     * value makes MultiChoiceDialog preselect the first option.
     */
    public LastUpdateTimeDialog() {
        super(R.string.weather_forecast_last_update_info_dialog_title,
                R.array.weather_last_update_time_keys,
                R.array.weather_last_update_time_labels, new OptionAccessor() {
            @Override
            public void setValue(final EditorElement element, final String value) {
                ChoiceElement choiceElement = (ChoiceElement) element;
                choiceElement.setValue(value);
            }

            @Override
            public String getValue(final EditorElement element) {
                ChoiceElement choiceElement = (ChoiceElement) element;
                return choiceElement.getValue();
            }
        });
    }
}
