/*
 * Runs an OTP verification call through CheckoutService and, on success, stores the returned
 * payment cards for the signed-in wallet before reporting them. The request must be a CardsRequest
 * that carries the verification body and the URL. Results reach the UseCase callback as a
 * CardsResult, and failures reach it through onError or onServerError.
 */
package com.sylatix.mp.checkout;

import java.util.ArrayList;
import java.util.List;

final class LoadCardsOperation extends UseCase {
    /**
     * When true, a successful verification also sets the device store status to ACTIVE and saves
     * the session's wallet details and wallet id.
     */
    boolean persistSession;
    SdkInterface component;
    final AccountDetails session;
    private final CheckoutService service;

    final class CardsResult implements UseCase.ResponseValues {
        final PaymentCardsResponse response;

        CardsResult(PaymentCardsResponse paymentCardsResponse) {
            this.response = paymentCardsResponse;
        }
    }

    static final class CardsRequest implements UseCase.RequestValues {
        final OtpVerifyRequest verifyRequest;
        final String url;

        CardsRequest(OtpVerifyRequest otpVerifyRequest, String url) {
            this.verifyRequest = otpVerifyRequest;
            this.url = url;
        }
    }

    LoadCardsOperation(CheckoutService checkoutService, SdkInterface checkoutComponent, AccountDetails signInSession, boolean persistSession) {
        this.component = checkoutComponent;
        this.service = checkoutService;
        this.session = signInSession;
        this.persistSession = persistSession;
    }

    @Override
    protected final void execute(UseCase.RequestValues request) {
        // Any other RequestValues type fails here with a ClassCastException.
        CardsRequest cardsRequest = (CardsRequest) request;
        this.service.verifyOtp(cardsRequest.verifyRequest, cardsRequest.url, new ResponseListener() {
            @Override
            public final void onSuccess(Object result) {
                PaymentCardsResponse paymentCardsResponse = (PaymentCardsResponse) result;
                if (persistSession) {
                    component.getDeviceStore().setMexStatus("ACTIVE");
                    component.getAppSettings().saveWalletDetails(session);
                    component.getDeviceStore().setMexWallet(session.walletId);
                }
                // Existing cards are cleared before the new list is saved. A null cards field is
                // saved as an empty list under the session's wallet id.
                component.getAppSettings().clearPaymentCards();
                List list = paymentCardsResponse.cards;
                if (list == null) {
                    list = new ArrayList();
                }
                component.getAppSettings().savePaymentCards(list, session.walletId);
                // The caller is notified only after the persistence and card-store calls have
                // returned.
                callback.onSuccess(new CardsResult(paymentCardsResponse));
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
