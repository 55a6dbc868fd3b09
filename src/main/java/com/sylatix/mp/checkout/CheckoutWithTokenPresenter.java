/*
 * Holds the state and decisions for the token checkout screen. It captures session state and the
 * checkout request at construction, builds the fixed sign-in request used for re-authentication,
 * and decides whether express pairing or the biometric prompt applies. CheckoutWithTokenCallback
 * and ExpressPairingCallback write pairing and step-up results into its package-visible fields and
 * drive its view.
 */
package com.sylatix.mp.checkout;

import android.annotation.TargetApi;
import android.os.Build;

class CheckoutWithTokenPresenter {

    final SdkInterface sessionData;
    private final SessionStore sessionStore;
    final ConfigStore checkoutConfig;

    private FingerprintAvailability biometricAuthenticator;
    final CheckoutState checkoutState;
    final MasterpassCheckoutRequest checkoutRequest;
    final UseCaseExecutor useCaseExecutor;
    ExpressCheckoutView<CheckoutWithTokenViewModel> view;
    final CheckoutWithTokenInteractor checkoutWithTokenUseCase;

    String pairingTransactionId;
    String pairingAuthToken;
    // the device's public key sent for the biometric opt-in
    String cryptoData;

    //transactionId for step up auth
    String stepUpTransactionId;

    //checkoutResourceUrl for step up auth
    String stepUpCheckoutResourceUrl;

    CheckoutWithTokenPresenter(final SessionStore sessionStore, final ConfigStore checkoutConfig, final SdkInterface sessionData, FingerprintAvailability biometricAuthenticator, UseCaseExecutor useCaseExecutor, CheckoutWithTokenInteractor checkoutWithTokenUseCase) {
        this.sessionStore = sessionStore;
        this.checkoutConfig = checkoutConfig;
        this.sessionData = sessionData;
        // Session state and its checkout request are captured once here and never refreshed.
        this.checkoutState = sessionData.getSessionData();
        this.checkoutRequest = checkoutState.checkoutRequest;
        this.biometricAuthenticator = biometricAuthenticator;
        this.useCaseExecutor = useCaseExecutor;
        this.checkoutWithTokenUseCase = checkoutWithTokenUseCase;
    }

    void onResume() {

    }

    final void onViewCreated() {
        // Delegates to onResume, which has no body.
        onResume();
    }

    final void openAddCard() {
        view.navigateToAddCard();
    }

    final void startPairingAndNavigateToSignIn() {
        // Resets the SDK session for the view's wallet and the stored config before opening
        // sign-in with a fresh request.
        MasterpassSdk.getInstance().resetSession(view.getViewModel().walletId, checkoutState, checkoutConfig, sessionStore);
        view.navigateToSignIn(createSignInRequest());
    }

    final void attachView(ExpressCheckoutView<CheckoutWithTokenViewModel> view) {
        // Only the first attached view is kept; later calls are ignored while one is set.
        if (this.view == null) {
            this.view = view;
        }
    }

    /**
     * Creates the request for sign in.
     *
     * @return the sign in request
     */
    final SignIn createSignInRequest() {
        final SignIn.Builder signIn = new SignIn.Builder();
        // The fixed wallet id "101" fills the walletId field and both URL lookups, and checkoutUrl
        // stays null. An attached view is needed for the checkout id.
        signIn.forgotPasswordUrl = DefaultValues.getWalletForgotPasswordUrl("101");
        signIn.merchantName = checkoutState.merchantName;
        signIn.merchantCheckoutId = view.getViewModel().merchantCheckoutId;
        signIn.walletId = "101";
        signIn.checkoutUrl = null;
        signIn.walletName = "MasterCard";
        signIn.signInUrl = DefaultValues.getWalletSignInUrl("101");
        return signIn.build();
    }

    /**
     * Used to determine if pairing is allowed or not.
     * Pairing is allowed only if the add card flow is active and a PIN is required.
     *
     * @return true if express pairing is allowed
     */
    boolean isExpressCheckoutEnabled(final CheckoutWithTokenViewModel viewModel) {
        // Returns the same answer as isExpressPairingAllowed.
        return isExpressPairingAllowed(viewModel);
    }

    boolean isExpressPairingAllowed(final CheckoutWithTokenViewModel viewModel) {
        // True only when the view model is in the add-card flow and the session requires a PIN.
        return viewModel.addCardFlow && checkoutState.isPinRequired;
    }

    @TargetApi(Build.VERSION_CODES.M)
    boolean isExpressCheckoutPromptNeeded() {
        // True only when biometrics are available, the user has not chosen an authentication
        // preference, no payment was added, and the merchant has not enabled express checkout. The
        // && chain stops early, so the view is not queried when biometrics are unavailable.
        return biometricAuthenticator.isAvailable() &&
                !view.hasUserSelectedAuthenticationPreference() && !view.isPaymentAdded() &&
                !checkoutState.merchantConfig.isExpressCheckoutEnabled();
    }


}
