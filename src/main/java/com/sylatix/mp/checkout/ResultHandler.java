/*
 * Callback contract that reports either a typed result or a MasterpassError.
 */
package com.sylatix.mp.checkout;

interface ResultHandler<R> {

    void onSuccess(R response);

    void onError(MasterpassError error);
}
