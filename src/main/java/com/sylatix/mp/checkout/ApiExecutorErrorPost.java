/*
 * Wraps a callback and a response string in a Runnable so the delivery can be posted and run
 * later; run passes the string to the callback's onSuccess.
 */
package com.sylatix.mp.checkout;

final class ApiExecutorErrorPost implements Runnable {

    final ResponseCallback callback;

    final String response;

    final ApiExecutor executor;

    ApiExecutorErrorPost(ApiExecutor executor, ResponseCallback callback, String response) {
        this.executor = executor;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        callback.onSuccess(response);
    }
}
