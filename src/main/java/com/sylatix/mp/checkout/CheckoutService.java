package com.sylatix.mp.checkout;

interface CheckoutService {
    void checkoutWithToken(CheckoutRequest2 checkoutRequest, ResponseListener<CheckoutWithTokenResponse, ErrorResponse2> callback);

    void checkoutWithPassword(CheckoutWithPasswordRequest request, final ResponseListener<CheckoutWithPasswordResponse, ErrorResponse2> callback);

    void registerAndCheckout(WalletRegistrationRequest request, ResponseListener<WalletRegistration, ErrorResponse2> callback);

    void registerPin(PinRequest pinRequest, ResponseListener<PinResponse, ErrorResponse2> callback);

    void sendPaymentRequest(PaymentRequest request, String recipientId, ResponseListener<RecipientInfo, ErrorResponse2> callback);

    void signIn(SignInRequest request, ResponseListener<SignInResponse, ErrorResponse2> callback);

    void signInWithPin(SignInWithPinRequest request, ResponseListener<SignInResponse, ErrorResponse2> callback);

    void addCard(CheckoutPaymentRequest checkoutPaymentRequest, ResponseListener<PaymentCardSummary, ErrorResponse2> callback);

    void verifyOtp(OtpVerifyRequest2 request, String paymentCardId, ResponseListener<PaymentCardsResponse, ErrorResponse2> callback);

    void lookupWallet(CheckoutRegistrationRequest checkoutRegistrationRequest, ResponseListener<WalletLookupResponse, ErrorResponse2> callback);

    void registerWallet(WalletRegistrationRequest walletRegisterRequest, ResponseListener<WalletRegistration, ErrorResponse2> callback);

    void updateLegalDocs(UpdateLegalDocsRequest request, final ResponseListener<UpdateLegalDocsResponse, ErrorResponse2> callback);
}
