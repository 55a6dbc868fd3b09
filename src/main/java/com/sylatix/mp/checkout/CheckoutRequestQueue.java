/*
 * Use case that submits a payment request through a CheckoutService and turns its three outcomes
 * into the inherited UseCase callback. A transport error goes to onError, a server error body to
 * onServerError, and a RecipientInfo to onSuccess, wrapped in PairingRequest.
 */
package com.sylatix.mp.checkout;

final class CheckoutRequestQueue extends UseCase {

    private CheckoutService client;

    CheckoutRequestQueue(CheckoutService networkClient) {
        client = networkClient;
    }

    @Override
    protected final void execute(UseCase.RequestValues request) {
        // The request values must be a CheckoutRequest; any other type fails this cast with a
        // ClassCastException before anything is sent.
        CheckoutRequest checkoutRequest = (CheckoutRequest) request;
        client.sendPaymentRequest(checkoutRequest.paymentRequest, checkoutRequest.requestId,
                new ResponseListener<RecipientInfo, ErrorResponse>() {
                    @Override
                    public final void onError(MasterpassError error) {
                        callback.onError(error);
                    }

                    @Override
                    public final void onErrorResponse(ErrorResponse errors) {
                        callback.onServerError(errors);
                    }

                    @Override
                    public final void onSuccess(RecipientInfo result) {
                        callback.onSuccess(new PairingRequest(result));
                    }
                });
    }

    /**
     * A non-static inner class, so each result also holds a reference to the queue that produced
     * it.
     */
    final class PairingRequest implements UseCase.ResponseValues {
        final RecipientInfo recipientInfo;

        PairingRequest(RecipientInfo recipientInfo) {
            this.recipientInfo = recipientInfo;
        }
    }

    /**
     * Static holder that pairs the payment request with the id sent alongside it to
     * sendPaymentRequest.
     */
    static final class CheckoutRequest implements UseCase.RequestValues {
        final PaymentRequest paymentRequest;
        final String requestId;

        CheckoutRequest(PaymentRequest request, String requestId) {
            paymentRequest = request;
            this.requestId = requestId;
        }
    }
}
