/*
 * Sends the wallet API calls used during checkout through the SDK's apiService. Most calls
 * serialize the request and encrypt it with the wallet public key from sessionData into an
 * EncryptedRequest that carries the wallet id, then serialize and post that. sendPaymentRequest
 * and verifyOtp post the plain serialized request with the caller's request id instead. The client
 * reads MasterpassSdk.getInstance() both at construction and on each call, so it only works while
 * an initialized instance exists.
 */
package com.sylatix.mp.checkout;

import android.util.Log;

import java.security.PublicKey;

import org.json.JSONException;

class NetworkClient implements CheckoutService {
    private static final String LOG_TAG = "ej";

    /**
     * Computed once, when the client is built, from the environment of the SDK instance at that
     * moment.
     */
    private final String baseUrl = SwitchManager.getWalletBaseUrl(MasterpassSdk.getInstance()
            .sessionData.merchantConfig.getEnvironment());
    private JsonSerializer serializer;

    NetworkClient(JsonSerializer jsonSerializer) {
        serializer = jsonSerializer;
    }

    /**
     * The encryption output has three parts, the wrapped key, the iv and the ciphertext, and each
     * is copied into EncryptedRequest next to the wallet id.
     */
    private EncryptedRequest encryptRequest(Object request, String walletId, PublicKey publicKey) {
        String rawJson = null;
        try {
            rawJson = serializer.serialize(request);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Error during serializing the request\n" +
                    e.getMessage());
        }

        CryptoHelper.EncryptedPayload encryptedPayload = CryptoHelper.encrypt(rawJson, publicKey);
        return new EncryptedRequest(encryptedPayload.wrappedKey, encryptedPayload.iv,
                encryptedPayload.ciphertext, walletId);
    }

    /**
     * Serializes what it is given, which for most callers is the encrypted wrapper. If
     * serialization fails, it reports error 104 with the exception's message and skips the post.
     */
    private <R, E> void executeRequest(Object request, String requestId,
                                       Class<R> responseType, Class<E> errorType, final ResponseListener<R, E> callback) {

        String rawJson = null;
        try {
            rawJson = serializer.serialize(request);
        } catch (JSONException e) {
            callback.onError(new MasterpassError(104, e.getLocalizedMessage()));
            return;
        }

        // requestId is passed to postRequest unchanged; the encrypted calls put their full
        // endpoint URL in this slot.
        MasterpassSdk.getInstance().apiService.postRequest(rawJson, requestId, responseType, errorType, callback);
    }

    @Override
    public final void updateLegalDocs(UpdateLegalDocsRequest request,
                                      ResponseListener<UpdateLegalDocsResponse, ErrorResponse> callback) {
        // Endpoint paths differ only in the version segment after public/v6, for example 2/0 for
        // updatetnc and 4/0 for registerwallet. The key is the one WalletCertificateCallback
        // stored in sessionData.
        executeRequest(encryptRequest(request, request.getWalletId(),
                MasterpassSdk.getInstance().sessionData.publicKey),
                baseUrl + "/convergedmobile/mobileclientapi/walletapi/public/v6/2/0/mex/updatetnc",
                UpdateLegalDocsResponse.class, ErrorResponse.class, callback);
    }

    @Override
    public final void checkoutWithPassword(CheckoutWithPasswordRequest request, ResponseListener<CheckoutWithPasswordResponse, ErrorResponse> callback) {
        executeRequest(encryptRequest(request, request.walletId,
                MasterpassSdk.getInstance().sessionData.publicKey),
                baseUrl + "/convergedmobile/mobileclientapi/walletapi/public/v6/3/0/mex/checkoutwithpassword",
                CheckoutWithPasswordResponse.class, ErrorResponse.class, callback);
    }

    @Override
    public final void checkoutWithToken(TokenCheckoutRequest request, ResponseListener<CheckoutWithTokenResponse, ErrorResponse> callback) {
        executeRequest(encryptRequest(request, request.walletId,
                MasterpassSdk.getInstance().sessionData.publicKey),
                baseUrl + "/convergedmobile/mobileclientapi/walletapi/public/v6/2/0/mex/checkoutwithtoken",
                CheckoutWithTokenResponse.class, ErrorResponse.class, callback);
    }

    @Override
    public final void registerAndCheckout(WalletRegistrationRequest request, ResponseListener<WalletRegistration, ErrorResponse> callback) {
        executeRequest(encryptRequest(request, request.walletId,
                MasterpassSdk.getInstance().sessionData.publicKey),
                baseUrl + "/convergedmobile/mobileclientapi/walletapi/public/v6/4/0/mex/registerandcheckout",
                WalletRegistration.class, ErrorResponse.class, callback);
    }

    @Override
    public final void registerPin(PinRequest request, ResponseListener<PinResponse, ErrorResponse> callback) {
        executeRequest(encryptRequest(request, request.walletId,
                MasterpassSdk.getInstance().sessionData.publicKey),
                baseUrl + "/convergedmobile/mobileclientapi/walletapi/public/v6/3/0/mex/registerpin",
                PinResponse.class, ErrorResponse.class, callback);
    }

    @Override
    public final void sendPaymentRequest(PaymentRequest request, String requestId, ResponseListener<RecipientInfo, ErrorResponse> callback) {
        // Sent unencrypted, with the caller's requestId as the second argument of the post.
        executeRequest(request, requestId, RecipientInfo.class, ErrorResponse.class, callback);
    }

    @Override
    public final void signIn(SignInRequest request, ResponseListener<SignInResponse, ErrorResponse> callback) {
        executeRequest(encryptRequest(request, request.walletId,
                MasterpassSdk.getInstance().sessionData.publicKey),
                baseUrl + "/convergedmobile/mobileclientapi/walletapi/public/v6/3/0/mex/signin",
                SignInResponse.class, ErrorResponse.class, callback);
    }

    @Override
    public final void signInWithPin(SignInWithPinRequest request, ResponseListener<SignInResponse, ErrorResponse> callback) {
        executeRequest(encryptRequest(request, request.walletId,
                MasterpassSdk.getInstance().sessionData.publicKey),
                baseUrl + "/convergedmobile/mobileclientapi/walletapi/public/v6/4/0/mex/signinwithpin",
                SignInResponse.class, ErrorResponse.class, callback);
    }

    @Override
    public final void addCard(CheckoutPaymentRequest request, ResponseListener<PaymentCardSummary, ErrorResponse> callback) {
        executeRequest(encryptRequest(request, request.walletId,
                MasterpassSdk.getInstance().sessionData.publicKey),
                baseUrl + "/convergedmobile/mobileclientapi/walletapi/public/v6/3/0/mex/addcard",
                PaymentCardSummary.class, ErrorResponse.class, callback);
    }

    @Override
    public final void verifyOtp(OtpVerifyRequest request, String requestId, ResponseListener<PaymentCardsResponse, ErrorResponse> callback) {
        // Like sendPaymentRequest, this posts the plain request with the caller's requestId and no
        // encryption.
        executeRequest(request, requestId, PaymentCardsResponse.class, ErrorResponse.class, callback);
    }

    @Override
    public final void lookupWallet(CheckoutRegistrationRequest request, ResponseListener<WalletLookupResponse, ErrorResponse> callback) {
        executeRequest(encryptRequest(request, request.walletId,
                MasterpassSdk.getInstance().sessionData.publicKey),
                baseUrl + "/convergedmobile/mobileclientapi/walletapi/public/v6/2/0/mex/verifycard",
                WalletLookupResponse.class, ErrorResponse.class, callback);
    }

    @Override
    public final void registerWallet(WalletRegistrationRequest request, ResponseListener<WalletRegistration, ErrorResponse> callback) {
        executeRequest(encryptRequest(request, request.walletId,
                MasterpassSdk.getInstance().sessionData.publicKey),
                baseUrl + "/convergedmobile/mobileclientapi/walletapi/public/v6/4/0/mex/registerwallet",
                WalletRegistration.class, ErrorResponse.class, callback);
    }
}
