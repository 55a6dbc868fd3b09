/*
 * View contract for the PIN sign-in screen, adding OTP navigation, error display and routes back
 * to sign-in.
 */
package com.sylatix.mp.checkout;

interface SignInWithPinView extends ActivityCallback, PinView<SignIn>, LegalDocsView {
    void navigateToOtp(SignInResponse signInResponse);

    void logError(String message);

    void showPinError(String errorMessage);

    void showUserIsNotFoundDialog(String errorMessage);

    void navigateToSignInWithPassword();

    void navigateToSignIn(String forgotPasswordUrl);

}
