/*
 * Passes Custom Tabs service connect and disconnect events on to a listener that is held only
 * through a weak reference, so this connection does not keep the listener alive.
 */
package com.sylatix.mp.checkout;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

public class CustomTabServiceConnection extends CustomTabsServiceConnection {

    private WeakReference<CustomTabsConnectionListener> callbackRef;

    CustomTabServiceConnection(CustomTabsConnectionListener callback){
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
        // If the listener has already been garbage-collected, the event is dropped without any
        // notice.
        CustomTabsConnectionListener callback = callbackRef.get();
        if(callback != null){
            callback.onServiceConnected(customTabsClient);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        CustomTabsConnectionListener callback = callbackRef.get();
        if(callback != null){
            callback.onServiceDisconnected();
        }
    }
}
