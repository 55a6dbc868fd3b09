/*
 * Wraps a callback, a response body and its headers in a Runnable so the delivery can be posted
 * and run later; run hands both to onSuccessWithHeaders in a single call.
 */
package com.sylatix.mp.checkout;

import java.util.Map;

final class ApiExecutorSuccessPost implements Runnable {

    final ResponseCallback callback;

    final String response;

    final Map headers;

    final ApiExecutor executor;

    ApiExecutorSuccessPost(ApiExecutor executor, ResponseCallback callback, String response, Map headers) {
        this.executor = executor;
        this.callback = callback;
        this.response = response;
        this.headers = headers;
    }

    @Override
    public final void run() {
        callback.onSuccessWithHeaders(response, headers);
    }
}
