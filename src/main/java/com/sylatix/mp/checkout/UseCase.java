/*
 * Base for asynchronous operations. UseCaseExecutor fills in request and callback and then has
 * execute run on a worker; subclasses report through callback.
 */
package com.sylatix.mp.checkout;

abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValues> {
    Q request;
    Callback<P> callback;

    abstract void execute(final Q request);

    interface RequestValues {
    }

    interface ResponseValues {
    }

    interface Callback<R> {
        void onSuccess(R response);
        void onServerError(ErrorResponse errorResponse);
        void onError(MasterpassError error);
    }
}
