/*
 * Declares what an add-card screen must do for its presenter: show duplicate-card, reason-code and
 * user-not-found errors, go to sign-in or card selection, and bind the country list.
 */
package com.sylatix.mp.checkout;

import java.util.List;

interface AddCardView<T> extends StepUpNavigator, WalletView<T> {

    void showDuplicateCardErrorDialog();

    void showErrorWithReasonCode(String error);

    void showErrorAndNavigateToSignIn(String reason);

    void setCountryAdapter(List<String> result);

    void navigateToSignIn(String email);

    boolean isPaymentMethod();

    void showUserIsNotFoundDialog(String errorMessage);

    void navigateToCardSelection(PaymentCardSummary cardSummary);
}
