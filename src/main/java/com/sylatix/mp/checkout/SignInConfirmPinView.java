/*
 * Callbacks a PIN confirmation screen implements during sign-in; it also reports its wallet id,
 * checkout mode and network state.
 */
package com.sylatix.mp.checkout;

interface SignInConfirmPinView extends PinView {


    String getWalletId();

    void showUserIsNotFoundDialog(final String message);

    void navigateToSignIn(final String walletId);

    boolean isCheckoutFlow();

    void showErrorAndContinueCheckout();

    void onErrorNavigateToSignIn(String msg);

    boolean isNetworkConnected();
}
