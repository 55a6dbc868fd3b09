package com.sylatix.mp.checkout;

interface SignInWithPinView extends ActivityCallback, PinView<SignIn>, LegalDocsView {
    void navigateToOtp(SignInResponse pSignInResponse);

    void logError(String s);

    void showPinError(String string);

    void showUserIsNotFoundDialog(String string);

    void navigateToSignInWithPassword();

    void navigateToSignIn(String string);

}
