package com.sylatix.mp.checkout;

interface CheckoutService {
    void checkoutWithToken(CheckoutRequest2 checkoutRequest, ResponseListener<CheckoutWithTokenResponse, ErrorResponse2> callback);

    void checkoutWithPassword(CheckoutWithPasswordRequest request, final ResponseListener<CheckoutWithPasswordResponse, ErrorResponse2> callback);

    void enrollCard(EnrollCardRequest enrollCardRequest, ResponseListener<EnrollCardResponse, ErrorResponse2> callback);

    void submitPin(PinRequest pinRequest, ResponseListener<PinResponse, ErrorResponse2> callback);

    void fetchRecipientInfo(PaymentRequest request, String recipientId, ResponseListener<RecipientInfo, ErrorResponse2> callback);

    void signIn(SignInRequest request, ResponseListener<SignInResponse, ErrorResponse2> callback);

    void signInWithPin(SignInWithPinRequest request, ResponseListener<SignInResponse, ErrorResponse2> callback);

    void checkoutPayment(CheckoutPaymentRequest checkoutPaymentRequest, ResponseListener<PaymentCardSummary, ErrorResponse2> callback);

    void verifyOtp(OtpVerifyRequest2 request, String paymentCardId, ResponseListener<PaymentCardsResponse, ErrorResponse2> callback);

    void lookupWallet(CheckoutRegistrationRequest checkoutRegistrationRequest, ResponseListener<WalletLookupResponse, ErrorResponse2> callback);

    void registerWallet(WalletRegisterRequest walletRegisterRequest, ResponseListener<WalletRegisterResponse, ErrorResponse2> callback);

    void updateLegalDocs(UpdateLegalDocsRequest request, final ResponseListener<UpdateLegalDocsResponse, ErrorResponse2> callback);
}
