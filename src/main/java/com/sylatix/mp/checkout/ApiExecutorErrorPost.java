package com.sylatix.mp.checkout;

final class ApiExecutorErrorPost implements Runnable {

    final ResponseCallback callback;

    final String response;

    final ApiExecutor executor;

    ApiExecutorErrorPost(ApiExecutor apiexecutor, ResponseCallback r, String s) {
        executor = apiexecutor;
        callback = r;
        response = s;
    }

    @Override
    public final void run() {
        callback.onSuccess(response);
    }
}
