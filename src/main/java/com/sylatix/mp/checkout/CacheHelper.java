/*
 * Stores and reads strings in a shared Volley disk cache, converting each value to an entry's byte
 * data and back.
 */
package com.sylatix.mp.checkout;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;

final class CacheHelper {
    /**
     * Must be assigned before either method runs, since both call it directly.
     */
    static DiskBasedCache cache;

    static String getCached(String key) {
        Cache.Entry entry = cache.get(key);
        return entry != null ? new String(entry.data) : null;
    }

    static void putCached(String key, String value) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = value.getBytes();
        cache.put(key, entry);
    }
}
