/*
 * Base for per-instance settings kept in one named SharedPreferences file. Every key gets a dot
 * and the instance id appended, so several instances share the file without clashing. Subclasses
 * supply the file name, and each setter writes and commits a single value at once.
 */
package net.garvotec.android.commons.util;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class ScopedPreferences {

    protected SharedPreferences preferences;
    private int instanceId;

    protected ScopedPreferences(Context context, int appWidgetId) {
        this.instanceId = appWidgetId;
        // getPreferencesName is called from this constructor, so a subclass's implementation runs
        // before that subclass's own fields are set and must not depend on them.
        preferences = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
    }

    protected abstract String getPreferencesName();

    protected String getString(String key, String defValue) {
        // For key color and instance 7 the stored key is color.7; a missing entry yields defValue.
        return preferences.getString(key + "." + instanceId, defValue);
    }

    protected void putString(String key, String value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key + "." + instanceId, value);
        // commit saves synchronously, blocking the calling thread until written, and its success
        // result is ignored.
        edit.commit();
    }

    protected int getInt(String key, int defValue) {
        return preferences.getInt(key + "." + instanceId, defValue);
    }

    protected void putInt(String key, int value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key + "." + instanceId, value);
        edit.commit();
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key + "." + instanceId, defValue);
    }

    protected void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key + "." + instanceId, value);
        edit.commit();
    }

    protected long getLong(String key, long defValue) {
        return preferences.getLong(key + "." + instanceId, defValue);
    }

    protected void putLong(String key, long value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(key + "." + instanceId, value);
        edit.commit();
    }

    protected void remove(String key) {
        SharedPreferences.Editor preferencesEdit = preferences.edit();
        // Removes only this instance's entry; the same key under other ids is left untouched.
        preferencesEdit.remove(key + "." + instanceId);
        preferencesEdit.commit();
    }
}
