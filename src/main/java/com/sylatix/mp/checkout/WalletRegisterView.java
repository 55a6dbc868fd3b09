/*
 * Lists the callbacks a wallet registration screen provides: navigation to account detection, PIN
 * creation and legal documents, step-up outcomes, checkout completion and error logging. It also
 * inherits the step-up navigation and result contracts, and supplies the lookup model and the
 * registration model built from it.
 */
package com.sylatix.mp.checkout;

import java.util.List;

interface WalletRegisterView<T> extends StepUpNavigator, Result<T> {
    void checkoutCompleted(String cardId, String walletId, String transactionId);

    LookupModel getLookupModel();

    WalletRegisterViewModel getRegisterModel(LookupModel lookupModel);

    boolean hasUserSelectedAuthenticationPreference();

    void hideExpressCheckout();

    boolean isPaymentAdded();

    boolean isPaymentMethodFlow();

    boolean isTermsAndCondition(String document);

    void logError(String tag, String message);

    void navigateToAccountDetected(String email);

    void navigateToCreatePin(String walletId, String secureToken, List<PaymentCard> cards, MasterpassPaymentMethod masterpassPaymentMethod);

    void navigateToLegalDocScreen(String title, String url);

    void paymentMethod(MasterpassPaymentMethod masterpassPaymentMethod);

    void setRegisterButtonClickable(boolean clickable);

    void showStepUpFailedError();

    void stepUpCancelled();

    void stepUpFailed();

    void updateCheckoutData(String cardId, String walletId, String transactionId);
}
