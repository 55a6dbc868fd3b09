/*
 * Process-wide caches of typefaces loaded from asset paths and of the span that wraps each
 * typeface. Each path is loaded at most once and each typeface wrapped at most once. Loads and
 * wraps take place under a lock on the map they use.
 */
package com.sylatix.mp.checkout;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

final class TypefaceCache {
    private static final Map<String, Typeface> typefaceByPath = new HashMap<String, Typeface>();

    private static final Map<Typeface, CalligraphyTypefaceSpan> typefaceWrappers = new HashMap<Typeface, CalligraphyTypefaceSpan>();

    public static Typeface loadTypeface(AssetManager assetManager, String path) {
        Typeface typeface;
        synchronized (typefaceByPath) {
            try {
                if (!typefaceByPath.containsKey(path)) {
                    typeface = Typeface.createFromAsset(assetManager, path);
                    typefaceByPath.put(path, typeface);
                } else {
                    typeface = typefaceByPath.get(path);
                }
            } catch (Exception e) {
                Log.w("Calligraphy", "Can't create asset from " + path + ". Make sure you have passed in the correct path and file name.", e);
                // A failed path is stored as null, so later calls find the key and return null
                // without trying the load again.
                typefaceByPath.put(path, null);
                return null;
            }
        }

        return typeface;
    }

    public static CalligraphyTypefaceSpan wrapTypeface(Typeface typeface) {
        CalligraphyTypefaceSpan wrapper = null;
        // A null typeface returns null before the lock is taken, so no null key enters the wrapper
        // map.
        if (typeface == null) return null;
        synchronized (typefaceWrappers) {
            if (!typefaceWrappers.containsKey(typeface)) {
                wrapper = new CalligraphyTypefaceSpan(typeface);
                typefaceWrappers.put(typeface, wrapper);
            } else {
                wrapper = typefaceWrappers.get(typeface);
            }
        }

        return wrapper;
    }

    public static boolean isCachedTypeface(Typeface typeface) {
        // This scans the loaded typefaces rather than the paths. The null check makes null return
        // false, even though failed paths hold null values.
        return typeface != null && typefaceByPath.containsValue(typeface);
    }
}
