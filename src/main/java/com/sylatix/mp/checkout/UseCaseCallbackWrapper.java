/*
 * Sits between a use case and its caller's callback. Each outcome is handed to the executor's
 * TaskExecutor, which delivers it to the wrapped callback.
 */
package com.sylatix.mp.checkout;

final class UseCaseCallbackWrapper<V extends UseCase.ResponseValues> implements UseCase.Callback {
    private final UseCase.Callback<V> callback;

    private final UseCaseExecutor useCaseExecutor;

    UseCaseCallbackWrapper(final UseCase.Callback<V> callback,
        final UseCaseExecutor useCaseExecutor) {
        this.callback = callback;
        this.useCaseExecutor = useCaseExecutor;
    }

    @Override
    public final void onServerError(ErrorResponse errorResponse) {
        this.useCaseExecutor.executor.postServerError(errorResponse, this.callback);
    }


    @Override
    public final void onSuccess(Object response) {
        // The cast is unchecked because of erasure, so a wrong response type fails only where the
        // callback uses it.
        this.useCaseExecutor.executor.postSuccess((V) response, this.callback);
    }

    @Override
    public final void onError(MasterpassError error) {
        this.useCaseExecutor.executor.postError(error, this.callback);
    }
}
