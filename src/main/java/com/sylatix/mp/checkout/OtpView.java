/*
 * Screen contract driven by OtpPresenter and VerifyOtpCallback: progress and errors, the masked
 * recipient, and navigation after a code is verified.
 */
package com.sylatix.mp.checkout;

import java.util.List;

/**
 * T is the view model type; OtpPresenter binds it to Otp.
 */
interface OtpView<T> extends WalletView<T> {

    public void showUserIsNotFoundDialog(String message);
    boolean isAddCardFlow();

    void updateMaskedTextView(String maskedString);
    void navigateToCardSelector(List<PaymentCard> cards, String checkoutUrl);
    void navigateToAddCard(List<PaymentCard> cards, String checkoutUrl);
    void navigateToCreatePin(List<PaymentCard> cards, String checkoutUrl);
    void navigateToSignIn(String uuid);
    void showInlineError();
    void showErrorAndNavigateToSignIn(String message);
    void switchTextViews();
    void switchOTPReceiver();
    boolean isResetPinFlow();
}
