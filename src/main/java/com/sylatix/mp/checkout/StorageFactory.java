/*
 * Returns a new SharedPreferenceStore for the given context on each call.
 */
package com.sylatix.mp.checkout;

import android.content.Context;

final class StorageFactory {

    static KeyValueStore create(Context context) {
        return new SharedPreferenceStore(context);
    }
}
