package com.sylatix.mp.checkout;

import java.util.ArrayList;
import java.util.List;

final class LoadCardsOperation extends UseCase {
    boolean persistSession;
    SdkInterface component;
    final SignInSession session;
    private final CheckoutService service;

    final class CardsResult implements UseCase.ResponseValues {
        final PaymentCardsResponse response;

        CardsResult(PaymentCardsResponse paymentCardsResponse) {
            this.response = paymentCardsResponse;
        }
    }

    static final class CardsRequest implements UseCase.RequestValues {
        final OtpVerifyRequest2 verifyRequest;
        final String url;

        CardsRequest(OtpVerifyRequest2 otpVerifyRequest, String url) {
            this.verifyRequest = otpVerifyRequest;
            this.url = url;
        }
    }

    LoadCardsOperation(CheckoutService checkoutService, SdkInterface checkoutComponent, SignInSession signInSession, boolean persistSession) {
        this.component = checkoutComponent;
        this.service = checkoutService;
        this.session = signInSession;
        this.persistSession = persistSession;
    }

    @Override
    protected final void execute(UseCase.RequestValues request) {
        CardsRequest cardsRequest = (CardsRequest) request;
        this.service.verifyOtp(cardsRequest.verifyRequest, cardsRequest.url, new ResponseListener() {
            @Override
            public final void onSuccess(Object result) {
                PaymentCardsResponse paymentCardsResponse = (PaymentCardsResponse) result;
                if (persistSession) {
                    component.walletData().setAccountStatus("ACTIVE");
                    component.sessionCache().setSession(session);
                    component.walletData().setWalletId(session.walletId);
                    component.walletData().setCheckoutId(component.checkoutConfig().checkoutId);
                    component.walletData().persist();
                }
                component.sessionCache().clearCards();
                List list = paymentCardsResponse.cards;
                if (list == null) {
                    list = new ArrayList();
                }
                component.sessionCache().setCards(list, component.walletData().getDefaultCardId());
                callback.onSuccess(new CardsResult(paymentCardsResponse));
            }

            @Override
            public final void onError(MasterpassError masterpassError) {
                callback.onError(masterpassError);
            }

            @Override
            public final void onErrorResponse(Object result) {
                ErrorResponse2 errorResponse = (ErrorResponse2) result;
                callback.onServerError(errorResponse);
            }
        });
    }
}
