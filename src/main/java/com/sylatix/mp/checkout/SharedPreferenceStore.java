/*
 * Implements KeyValueStore on Android SharedPreferences named after the app's package and opened
 * in private mode. The preferences handle is static, so the first instance opens it and every
 * later instance reuses it, whatever Context that instance is given. Each write commits
 * synchronously before returning.
 */
package com.sylatix.mp.checkout;

import android.content.Context;
import android.content.SharedPreferences;

final class SharedPreferenceStore implements KeyValueStore {

    private static SharedPreferences preferences;

    SharedPreferenceStore(final Context context) {
        // Only the first construction opens the file. Until one store has been built, preferences
        // is null and every method fails.
        if (preferences == null) {
            String preferenceKey = context.getPackageName();
            if (preferenceKey == null) {
                throw new NullPointerException("Preference key may not be null");
            } else {
                preferences = context.getSharedPreferences(preferenceKey, Context.MODE_PRIVATE);
            }
        }
    }

    @Override
    public final String getString(final String key) {
        // A missing key reads as null here and as false in getBoolean.
        return preferences.getString(key, null);
    }

    @Override
    public final void putString(final String key, final String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    @Override
    public final void putBoolean(final String key, final boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    @Override
    public final boolean getBoolean(final String key) {
        return preferences.getBoolean(key, false);
    }

    @Override
    public final void remove(final String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }
}
