/*
 * Sends a CheckoutPaymentRequest to CheckoutService.addCard and reports the returned
 * PaymentCardSummary through the UseCase callback, wrapped in a LookupResult.
 */
package com.sylatix.mp.checkout;

final class LookupOperation extends UseCase {
    private final CheckoutService service;

    static final class LookupRequest implements UseCase.RequestValues {
        final CheckoutPaymentRequest request;

        LookupRequest(CheckoutPaymentRequest checkoutPaymentRequest) {
            this.request = checkoutPaymentRequest;
        }
    }

    static final class LookupResult implements UseCase.ResponseValues {
        final PaymentCardSummary card;

        LookupResult(PaymentCardSummary paymentCardSummary) {
            this.card = paymentCardSummary;
        }
    }

    LookupOperation(CheckoutService checkoutService) {
        this.service = checkoutService;
    }

    @Override
    final void execute(UseCase.RequestValues request) {
        // The request must be a LookupRequest or the cast throws. Success results are cast to
        // PaymentCardSummary and error bodies to ErrorResponse, so the service must deliver those
        // types. Plain errors pass through onError and server error bodies through onServerError.
        this.service.addCard(((LookupRequest) request).request, new ResponseListener() {
            @Override
            public final void onSuccess(Object result) {
                PaymentCardSummary paymentCardSummary = (PaymentCardSummary) result;
                callback.onSuccess(new LookupResult(paymentCardSummary));
            }

            @Override
            public final void onError(MasterpassError masterpassError) {
                callback.onError(masterpassError);
            }

            @Override
            public final void onErrorResponse(Object result) {
                ErrorResponse errorResponse = (ErrorResponse) result;
                callback.onServerError(errorResponse);
            }
        });
    }
}
