package com.sylatix.mp.checkout;

import java.util.List;

interface OtpView<T> extends WalletView<T> {

    public void showUserIsNotFoundDialog(String message);
    boolean isAddCardFlow();

    void updateMaskedTextView(String maskedString);
    void navigateToCardSelector(List<PaymentCard> selectedCards, String extensionPoint);
    void navigateToAddCard(List<PaymentCard> selectedCards, String extensionPoint);
    void navigateToCreatePin(List<PaymentCard> selectedCards, String extensionPoint);
    void navigateToSignIn(String uuid);
    void showInlineError();
    void showErrorAndNavigateToSignIn(String message);
    void switchTextViews();
    void switchOTPReceiver();
    boolean isResetPinFlow();
}
