package com.sylatix.mp.checkout;

import java.util.List;

/**
 * View interface for the Checkout flow
 */
interface CheckoutView extends StepUpNavigator, LegalDocsView, WalletView<CheckoutViewModel> {

    void logError(String errorCode, String errorMsg);

    void setPasswordFlow(boolean flag);

    boolean isPasswordFlow();

    void restartFragment(boolean addSplashScreen, boolean isExpressCheckout);

    void hideExpressCheckout();

    void navigateToCheckoutWithPin(boolean isNavigateBackToPin);

    boolean isPaymentMethodFlow();

    void checkoutCompleted(String processorTransactionId, String cardBrandIssuerName, String cardAlias);

    void restartFragmentWithPin(boolean isPinCheckout);

    void navigateToForgotPassword(String reminderUrl);

    void navigateToSignWithPin(SignIn signIn);

    void disableFingerPrint();

    void showDialogToAuthWithFingerPrint();

    boolean isFingerPrintAuthFlow();

    PaymentCard getSelectedPaymentCard();

    void showNoCardsInWalletDialog();

    void navigateToSignIn(SignIn signIn);

    void navigateToSignIn(String forceSignIn);

    void renderPaymentCards(List<PaymentCard> paymentCards);

    void showCardDeleted(String deletedMerchantCardId, List<PaymentCard> paymentCards);

    void showCardExpired(String expiredMerchantCardId, List<PaymentCard> paymentCards);

    void showSessionExpiredAndNavigateUserBack(String walletName);

    void clearPasswordField();

    void showPasswordView();

    void showUserIsNotFoundDialog(String exitUrl);

    boolean isDeviceReadyForFpAuthentication();

    Object getFPCryptoObject();

    boolean isFpOptionAvailable();

    void showNoSupportedCardsDialog();

    void showStepUpFailedError();
}
