package com.sylatix.mp.checkout;

import java.util.List;

/**
 * View interface for the Checkout flow
 */
interface CheckoutView extends StepUpNavigator, LegalDocsView, WalletView<CheckoutViewModel> {

    void logError(String errorCode, String errorMsg);

    void setPasswordFlow(boolean flag);

    boolean isPasswordFlow();

    void restartFragment(boolean fingerprintAvailable, boolean useFingerprint);

    void hideExpressCheckout();

    void navigateToCheckoutWithPin(boolean fingerprintEnabled);

    boolean isPaymentMethodFlow();

    void checkoutCompleted(String transactionId, String checkoutResourceUrl, String pairingTransactionId);

    void restartFragmentWithPin(boolean isPinCheckout);

    void navigateToForgotPassword(String reminderUrl);

    void navigateToSignWithPin(SignIn signIn);

    void disableFingerPrint();

    void showDialogToAuthWithFingerPrint();

    boolean isFingerPrintAuthFlow();

    PaymentCard getSelectedPaymentCard();

    void showNoCardsInWalletDialog();

    void navigateToSignIn(SignIn signIn);

    void navigateToSignIn(String merchantName);

    void renderPaymentCards(List<PaymentCard> paymentCards);

    void showCardDeleted(String errorMessage, List<PaymentCard> paymentCards);

    void showCardExpired(String errorMessage, List<PaymentCard> paymentCards);

    void showSessionExpiredAndNavigateUserBack(String message);

    void clearPasswordField();

    void showPasswordView();

    void showUserIsNotFoundDialog(String message);

    boolean isDeviceReadyForFpAuthentication();

    Object getFPCryptoObject();

    boolean isFpOptionAvailable();

    void showNoSupportedCardsDialog();

    void showStepUpFailedError();
}
