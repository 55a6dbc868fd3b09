/*
 * View contract that the sign-in presenter drives: navigation to checkout, OTP, forgot password or
 * registration, dialogs for sign-in errors, and queries that pick the flow, such as whether
 * recognition is enabled.
 */
package com.sylatix.mp.checkout;

interface SignInView<T> extends WalletView<T>, LegalDocsView {

    public abstract void navigateToCheckoutWithToken(SignInResponse signInResponse);

    public abstract void navigateToForgotPassword(String url);

    public abstract void navigateToOtp(SignInResponse signInResponse);

    public abstract void navigateToRegister();

    public abstract boolean isUnrecognizedUserFlow();

    public abstract boolean shouldEnableRecognizeExperience();

    public abstract void clearPasswordField();

    public abstract void showUserIsNotFoundDialog(String errorResponse);

    public abstract void renderAdditionalWalletLink();

    public abstract boolean isAddPaymentMethodFlow();

    public abstract void clearUserRecognition(String uuid);
}
