package com.sylatix.mp.checkout;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

public class CustomTabServiceConnection extends CustomTabsServiceConnection {

    private WeakReference<ServiceConnectionCallback> callbackRef;

    CustomTabServiceConnection(ServiceConnectionCallback callback){
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
        ServiceConnectionCallback callback = callbackRef.get();
        if(callback != null){
            callback.onServiceConnected(customTabsClient);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        ServiceConnectionCallback callback = callbackRef.get();
        if(callback != null){
            callback.onServiceDisconnected();
        }
    }
}
