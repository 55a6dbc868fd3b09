/*
 * Runs use-case work on a ThreadPoolExecutor and delivers results through an Android Handler.
 * Callbacks therefore run on the Handler's looper thread rather than on the pool thread that
 * produced them.
 */
package com.sylatix.mp.checkout;

import android.os.Handler;

import java.util.concurrent.ThreadPoolExecutor;

final class ThreadPoolDispatcher implements TaskExecutor {
    private Handler handler;
    private ThreadPoolExecutor executor;

    ThreadPoolDispatcher(ThreadPoolExecutor threadPoolExecutor, Handler handler) {
        this.executor = threadPoolExecutor;
        this.handler = handler;
    }

    @Override
    public final <V extends UseCase.ResponseValues> void postError(final MasterpassError masterpassError, final UseCase.Callback<V> listener) {
        // Each result method wraps one callback call in a Runnable, and delivery order follows the
        // Handler's message queue.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                listener.onError(masterpassError);
            }
        });
    }

    @Override
    public final <V extends UseCase.ResponseValues> void postServerError(final ErrorResponse errorResponse, final UseCase.Callback<V> listener) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                listener.onServerError(errorResponse);
            }
        });
    }

    @Override
    public final <V extends UseCase.ResponseValues> void postSuccess(final V response, final UseCase.Callback<V> listener) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                listener.onSuccess(response);
            }
        });
    }

    @Override
    public final void post(Runnable runnable) {
        // Only this method uses the executor; the three result methods never touch it.
        this.executor.execute(runnable);
    }
}
