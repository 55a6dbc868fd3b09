package com.sylatix.mp.checkout;

/**
 * View contract for token and express checkout. It adds step-up navigation and the wallet view.
 */
interface ExpressCheckoutView<T> extends StepUpNavigator, WalletView<T> {
    boolean isPaymentAdded();

    void showSessionExpiredAndNavigateUserBack(final String message, final SignIn signInRequest);

    void showUserIsNotFoundDialog(String errorMessage);

    /**
     * This method signals the client that the checkout is complete.
     *
     * @param transactionId       The transaction id of the current checkout.
     * @param checkoutResourceUrl The checkout resource url of the current checkout.
     */
    void onCompletion(final String transactionId, final String checkoutResourceUrl);

    void checkoutWithToken(T viewModel);

    void updateExpressPairing(T viewModel);

    void addPaymentMethod(T viewModel);

    void navigateToSignIn(SignIn signInRequest);

    void navigateToAddCard();

    void logError(final String tag, final String message);

    void hideExpressCheckout();

    void setCheckoutButtonClickable(final boolean isClickable);

    /**
     * Unlike onCompletion, this also carries the pairing transaction id.
     */
    void checkoutCompleted(String transactionId, String checkoutResourceUrl, String pairingTransactionId);

    /**
     * isExpressCheckoutPromptNeeded reads this to avoid prompting again.
     */
    boolean hasUserSelectedAuthenticationPreference();
}
