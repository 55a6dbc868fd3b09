package com.sylatix.mp.checkout;

abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValues> {
    Q request;
    Callback2<P> callback;

    abstract void execute(final Q request);

    interface RequestValues {
    }

    interface ResponseValues {
    }

    interface Callback2<R> {
        void onSuccess(R response);
        void onServerError(ErrorResponse errorResponse);
        void onError(MasterpassError error);
    }
}
