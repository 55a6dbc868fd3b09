package com.sylatix.mp.checkout;

interface CheckoutService {
    void checkoutWithToken(CheckoutRequest2 checkoutRequest, ResultCallback<CheckoutWithTokenResponse, ErrorResponse2> callback);

    void checkoutWithPassword(CheckoutWithPasswordRequest request, final ResultCallback<CheckoutWithPasswordResponse, ErrorResponse2> callback);

    void enrollCard(EnrollCardRequest enrollCardRequest, ResultCallback<EnrollCardResponse, ErrorResponse2> callback);

    void submitPin(PinRequest pinRequest, ResultCallback<PinResponse, ErrorResponse2> callback);

    void fetchRecipientInfo(PaymentRequest request, String recipientId, ResultCallback<RecipientInfo, ErrorResponse2> callback);

    void signIn(SignInRequest request, ResultCallback<SignInResponse, ErrorResponse2> callback);

    void signInWithPin(SignInWithPinRequest request, ResultCallback<SignInResponse, ErrorResponse2> callback);

    void checkoutPayment(CheckoutPaymentRequest checkoutPaymentRequest, ResultCallback<PaymentCardSummary, ErrorResponse2> callback);

    void verifyOtp(OtpVerifyRequest2 request, String paymentCardId, ResultCallback<PaymentCardsResponse, ErrorResponse2> callback);

    void lookupWallet(CheckoutRegistrationRequest checkoutRegistrationRequest, ResultCallback<WalletLookupResponse, ErrorResponse2> callback);

    void registerWallet(WalletRegisterRequest walletRegisterRequest, ResultCallback<WalletRegisterResponse, ErrorResponse2> callback);

    void updateLegalDocs(UpdateLegalDocsRequest request, final ResultCallback<UpdateLegalDocsResponse, ErrorResponse2> callback);
}
