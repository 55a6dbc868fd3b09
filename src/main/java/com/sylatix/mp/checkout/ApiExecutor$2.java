package com.sylatix.mp.checkout;

final class ApiExecutor$2 implements Runnable {

    final ResponseCallback callback;

    final String response;

    final ApiExecutor executor;

    ApiExecutor$2(ApiExecutor apiexecutor, ResponseCallback r, String s) {
        executor = apiexecutor;
        callback = r;
        response = s;
    }

    @Override
    public final void run() {
        callback.onSuccess(response);
    }
}
