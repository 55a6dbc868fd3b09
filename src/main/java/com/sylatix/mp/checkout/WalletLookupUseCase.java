/*
 * Looks up a wallet through CheckoutService and passes the reply to the inherited UseCase
 * callback. A client-side error goes to onError, an ErrorResponse to onServerError, and a success,
 * wrapped in WalletLookupResponseValues, to onSuccess.
 */
package com.sylatix.mp.checkout;

public class WalletLookupUseCase extends UseCase {

    private final CheckoutService gateway;

    WalletLookupUseCase(CheckoutService gateway) {
        this.gateway = gateway;
    }

    @Override
    final void execute(UseCase.RequestValues requestValues) {
        // The cast throws ClassCastException for any other RequestValues type.
        WalletLookupRequestValues values = (WalletLookupRequestValues) requestValues;
        gateway.lookupWallet(values.request, new ResponseListener<WalletLookupResponse, ErrorResponse>() {

            @Override
            public void onError(MasterpassError error) {
                callback.onError(error);
            }

            @Override
            public void onErrorResponse(ErrorResponse errorResponse) {
                callback.onServerError(errorResponse);
            }

            @Override
            public void onSuccess(WalletLookupResponse response) {
                callback.onSuccess(new WalletLookupResponseValues(response));
            }
        });
    }

    /**
     * Holds the service response in a package-visible field that callers read directly.
     */
    static final class WalletLookupResponseValues implements UseCase.ResponseValues {

        final WalletLookupResponse response;

        WalletLookupResponseValues(WalletLookupResponse response) {
            this.response = response;
        }
    }

    static final class WalletLookupRequestValues implements UseCase.RequestValues {

        /**
         * The lookup request is a CheckoutRegistrationRequest, and it is passed to lookupWallet
         * unchanged.
         */
        final CheckoutRegistrationRequest request;

        WalletLookupRequestValues(CheckoutRegistrationRequest request) {
            this.request = request;
        }
    }
}
