/*
 * Adapts CheckoutService.checkoutWithToken to the UseCase contract. It sends the
 * TokenCheckoutRequest held in the request wrapper. The service's three listener outcomes are
 * forwarded to the inherited callback as success, transport error or server error.
 */
package com.sylatix.mp.checkout;

final class CheckoutWithTokenInteractor extends UseCase {
    private final CheckoutService checkoutService;

    CheckoutWithTokenInteractor(CheckoutService checkoutService) {
        this.checkoutService = checkoutService;
    }

    @Override
    final void execute(final RequestValues requestValues) {
        // Any other RequestValues type throws ClassCastException here.
        CheckoutWithTokenRequest request = (CheckoutWithTokenRequest) requestValues;
        checkoutService.checkoutWithToken(request.request, new ResponseListener() {

            @Override
            public void onSuccess(Object response) {
                // Listener results are untyped: success is cast to CheckoutWithTokenResponse and
                // wrapped, and error bodies are cast to ErrorResponse.
                CheckoutWithTokenResponse checkoutResponse = (CheckoutWithTokenResponse) response;
                callback.onSuccess(new CheckoutWithTokenSuccess(checkoutResponse));
            }

            @Override
            public void onError(MasterpassError error) {
                callback.onError(error);
            }

            @Override
            public void onErrorResponse(Object response) {
                ErrorResponse errorResponse = (ErrorResponse) response;
                callback.onServerError(errorResponse);
            }
        });

    }

    /**
     * Each wrapper carries a single object through the executor.
     */
    static final class CheckoutWithTokenRequest implements UseCase.RequestValues {
        final TokenCheckoutRequest request;

        CheckoutWithTokenRequest(TokenCheckoutRequest request) {
            this.request = request;
        }
    }

    static final class CheckoutWithTokenSuccess implements UseCase.ResponseValues {
        final CheckoutWithTokenResponse response;

        CheckoutWithTokenSuccess(CheckoutWithTokenResponse response) {
            this.response = response;
        }
    }
}
