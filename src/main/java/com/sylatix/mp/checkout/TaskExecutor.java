/*
 * Posts work and delivers use-case outcomes. UseCaseExecutor posts runnables through it, and
 * UseCaseCallbackWrapper routes each success, server error or error through it.
 */
package com.sylatix.mp.checkout;

interface TaskExecutor {
    void post(final Runnable runnable);

    <V extends UseCase.ResponseValues> void postSuccess(V response, final UseCase.Callback<V> callback);

    <V extends UseCase.ResponseValues> void postServerError(ErrorResponse errorResponse, final UseCase.Callback<V> callback);

    <V extends UseCase.ResponseValues> void postError(MasterpassError error, final UseCase.Callback<V> callback);
}
