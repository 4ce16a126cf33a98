/*
 * Static wrappers over the app's default SharedPreferences: typed save methods write one key and
 * commit it, typed getters read one key with a fixed default, and remove deletes a key. Each call
 * fetches the default preferences from the given Context, so callers keep no instance and no state
 * is held here.
 */
package com.landanix.common.cache;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferencesHelper {
    /**
     * commit() writes synchronously and blocks the calling thread until the change is stored.
     */
    public static void save(Context context, String name, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(name, value).commit();
    }

    /**
     * The boxed argument is unboxed, so passing null throws NullPointerException; the same holds
     * for the Float, Integer and Long overloads.
     */
    public static void save(Context context, String name, Boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(name, value).commit();
    }

    public static void save(Context context, String name, Float value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(name, value).commit();

    }

    public static void save(Context context, String name, Integer value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(name, value).commit();
    }

    public static void save(Context context, String name, Long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(name, value).commit();
    }

    /**
     * Missing keys give "" here and false, 0 or 0L in the getters below; a key stored under
     * another type throws ClassCastException.
     */
    public static String getString(Context context, String name) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(name, "");
    }

    public static Boolean getBoolean(Context context, String name) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(name, false);

    }

    public static Float getFloat(Context context, String name) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(name, 0);

    }

    public static Integer getInt(Context context, String name) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(name, 0);

    }

    public static Long getLong(Context context, String name) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(name, 0);
    }

    public static void remove(Context context, String name) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(name).commit();
    }

}
