/*
 * Maps an element to the ActionHandler class that edits it and creates a fresh instance of that
 * class. The lookup first uses the element code against codeEntries, then the dialog code against
 * editEntries. Both tables are static arrays scanned in order, and the first equal code wins.
 * isKnownDialogCode answers the same lookup without creating anything, except that it never counts
 * the pro-only dialog code as known. Instances are created by reflection, and any failure there is
 * reported as "no dialog".
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.util.Log;

import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement.ActionHandler;
import net.garvotec.android.apps.makeyourclock.dialogs.ClockFormatOptionsDialog;
import net.garvotec.android.apps.makeyourclock.dialogs.DateFormatDialog;
import net.garvotec.android.apps.makeyourclock.dialogs.HourFormatDialog;
import net.garvotec.android.apps.makeyourclock.dialogs.LastUpdateTimeDialog;
import net.garvotec.android.apps.makeyourclock.dialogs.LocaleVariableDialog;
import net.garvotec.android.apps.makeyourclock.dialogs.ProVersionDialog;
import net.garvotec.android.apps.makeyourclock.dialogs.StringLengthDialog;
import net.garvotec.android.apps.makeyourclock.dialogs.TextEntryDialog;

/**
 * Maps element codes and edit dialog codes to the edit dialog classes.
 */
public class EditDialogFactory {

    /**
     * Code-based edit dialog definition.
     */
    private static DialogEntry[] codeEntries = {
            new DialogEntry(ClockFormatOptionsDialog.class, "hh12mm", "hh24mm"),
            new DialogEntry(HourFormatDialog.class, "hour12", "hour24"),
            new DialogEntry(StringLengthDialog.class, "weather_city"),
            new DialogEntry(StringLengthDialog.class, "wifi_ssid"),
            new DialogEntry(StringLengthDialog.class, "weather_forecast_today"),
            new DialogEntry(StringLengthDialog.class, "carrier_name"),
            new DialogEntry(LocaleVariableDialog.class, "locale_variable"),
            new DialogEntry(LastUpdateTimeDialog.class, "weather_last_update_info")
    };
    /**
     * Edit dialog code based definition.
     */
    private static DialogEntry[] editEntries = {
            new DialogEntry(TextEntryDialog.class, "ed.free.text"),
            new DialogEntry(DateFormatDialog.class, "ed.custom.date"),
            new DialogEntry(ProVersionDialog.class, "editDialogProOnly")
    };

    /**
     * Returns true if dialog is known purely regarding on provided codes.
     *
     * @param code                   Code of element that is edited.
     * @param qualifiedDialogCode Qualified dialog code of element that is edited.
     * @return true if dialog with provided codes is known.
     */
    public static boolean isKnownDialogCode(final String code, final String qualifiedDialogCode) {
        // pro is false only for the exact "editDialogProOnly" code. So isKnownDialogCode(x,
        // "editDialogProOnly") is false unless x is in codeEntries, even though
        // createDialogCallback would build ProVersionDialog for that pair.
        boolean pro = !"editDialogProOnly".equals(qualifiedDialogCode);
        // The code table is checked first, and the dialog-code table is searched only when that
        // fails and the code is not the pro-only one.
        return matchesEntry(code, codeEntries) || (pro && matchesEntry(qualifiedDialogCode, editEntries));
    }

    private static boolean matchesEntry(final String code, final DialogEntry[] entries) {
        // The comparison is made on the table's code, so a null argument never matches and the
        // method returns false instead of throwing.
        for (DialogEntry dialogEntry : entries) {
            for (String entryCode : dialogEntry.codes) {
                if (entryCode.equals(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Return an edit dialog for currently selected EditorElement element.
     *
     * @param code                   Code of element that is edited.
     * @param qualifiedDialogCode Qualified label of dialog that is edited.
     * @return Dialog or null if dialog is not defined.
     */
    public static ActionHandler createDialogCallback(final String code,
                                                     final String qualifiedDialogCode) {
        Log.d("MakeYourClock", "getDialogCallback:");
        ActionHandler editDialog = null;
        // A null code skips the first table. An unmatched code falls through to the dialog-code
        // table.
        if (code != null) {
            editDialog = instantiateEntry(code, codeEntries);
            if (editDialog != null) {
                Log.d("MakeYourClock", "Created according code " + code);
                // A match by element code wins even when qualifiedDialogCode would also match,
                // e.g. "hour12" with "ed.free.text" gives HourFormatDialog.
                return editDialog;
            } else {
                Log.d("MakeYourClock", "Dialog can't be created according code " + code);
            }
        } else {
            Log.d("MakeYourClock", "code == null, trying according edit dialog code...");
        }
        // With both codes null, or neither matching, null is returned, and callers treat that as
        // "no dialog for this element".
        if (qualifiedDialogCode != null) {
            editDialog = instantiateEntry(qualifiedDialogCode, editEntries);
            Log.d("MakeYourClock", "createDialogInstanceAccordingCode(" + qualifiedDialogCode + ") returned " + editDialog);
        }
        return editDialog;
    }

    private static ActionHandler instantiateEntry(final String code,
                                                  final DialogEntry[] entries) {
        for (DialogEntry dialogEntry : entries) {
            for (String entryCode : dialogEntry.codes) {
                if (entryCode.equals(code)) {
                    try {
                        // newInstance needs an accessible no-argument constructor. Each call
                        // builds a new handler and nothing is cached.
                        return dialogEntry.dialogClass.newInstance();
                    } catch (Exception ex) {
                        Log.w("MakeYourClock", "Unexpected error:", ex);
                        // A failed instantiation is logged and turned into null. The search stops
                        // at the first matching code and does not try later entries.
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Pairs one handler class with one or more codes given as varargs. The same class may appear
     * in several entries, as StringLengthDialog does.
     */
    private static class DialogEntry {
        private Class<? extends ActionHandler> dialogClass;
        private String[] codes;

        public DialogEntry(Class<? extends ActionHandler> dialogClass,
                           String... codes) {
            super();
            this.dialogClass = dialogClass;
            this.codes = codes;
        }

    }
}
