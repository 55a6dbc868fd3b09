package com.sylatix.mp.checkout;

import java.util.Map;

final class ApiExecutorSuccessPost implements Runnable {

    final ResponseCallback callback;

    final String response;

    final Map headers;

    final ApiExecutor executor;

    ApiExecutorSuccessPost(ApiExecutor apiexecutor, ResponseCallback r, String s, Map map) {
        executor = apiexecutor;
        callback = r;
        response = s;
        headers = map;
    }

    @Override
    public final void run() {
        callback.onSuccessWithHeaders(response, headers);
    }
}
