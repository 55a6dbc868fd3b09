/*
 * Declares the checkout operations: sign-in, wallet lookup and registration, PIN setup, card
 * addition with OTP verification, payment requests and legal-document updates. Each method takes a
 * request object and a ResponseListener typed by its success result and ErrorResponse. Results
 * come back through that listener rather than as return values. sendPaymentRequest and verifyOtp
 * also take an id beside the request. registerAndCheckout and registerWallet share the same
 * request and result types.
 */
package com.sylatix.mp.checkout;

interface CheckoutService {
    void checkoutWithToken(TokenCheckoutRequest checkoutRequest, ResponseListener<CheckoutWithTokenResponse, ErrorResponse> callback);

    void checkoutWithPassword(CheckoutWithPasswordRequest request, final ResponseListener<CheckoutWithPasswordResponse, ErrorResponse> callback);

    void registerAndCheckout(WalletRegistrationRequest request, ResponseListener<WalletRegistration, ErrorResponse> callback);

    void registerPin(PinRequest pinRequest, ResponseListener<PinResponse, ErrorResponse> callback);

    void sendPaymentRequest(PaymentRequest request, String recipientId, ResponseListener<RecipientInfo, ErrorResponse> callback);

    void signIn(SignInRequest request, ResponseListener<SignInResponse, ErrorResponse> callback);

    void signInWithPin(SignInWithPinRequest request, ResponseListener<SignInResponse, ErrorResponse> callback);

    void addCard(CheckoutPaymentRequest checkoutPaymentRequest, ResponseListener<PaymentCardSummary, ErrorResponse> callback);

    void verifyOtp(OtpVerifyRequest request, String paymentCardId, ResponseListener<PaymentCardsResponse, ErrorResponse> callback);

    void lookupWallet(CheckoutRegistrationRequest checkoutRegistrationRequest, ResponseListener<WalletLookupResponse, ErrorResponse> callback);

    void registerWallet(WalletRegistrationRequest walletRegisterRequest, ResponseListener<WalletRegistration, ErrorResponse> callback);

    void updateLegalDocs(UpdateLegalDocsRequest request, final ResponseListener<UpdateLegalDocsResponse, ErrorResponse> callback);
}
