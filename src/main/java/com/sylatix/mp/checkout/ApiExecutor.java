/*
 * Pairs a caller-supplied thread pool with a main-thread Handler, so postError runs
 * callback.onError on the UI thread rather than the calling thread.
 */
package com.sylatix.mp.checkout;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadPoolExecutor;

final class ApiExecutor {

    final Handler mainHandler;

    final ThreadPoolExecutor executor;

    ApiExecutor(@NonNull final ThreadPoolExecutor executor) {
        this.executor = executor;
        // Binding to the main looper holds whatever thread constructs this executor.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    final <T> void postError(final MasterpassError error, final ResponseCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                callback.onError(error);
            }
        });
    }
}
