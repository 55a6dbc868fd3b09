/*
 * Receives a request's outcome: an R on success, an E error response, or a MasterpassError.
 */
package com.sylatix.mp.checkout;

interface ResponseListener<R, E>
{
    void onSuccess(final R response);
    void onErrorResponse(final E response);
    void onError(final MasterpassError error);
}
