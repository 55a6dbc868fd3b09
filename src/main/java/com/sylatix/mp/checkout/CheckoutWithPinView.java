/*
 * Callbacks a PIN-entry checkout screen implements, combining PIN handling and step-up navigation
 * with card, session, user and legal-document outcomes.
 */
package com.sylatix.mp.checkout;

import java.util.List;

interface CheckoutWithPinView extends PinView<CheckoutViewModel>, StepUpNavigator {
    /**
     * Card errors pass the card list along with the message.
     */
    void showCardExpired(String errorMessage, List<PaymentCard> cards);

    void showCardDeleted(final String errorMessage, List<PaymentCard> cards);

    void showSessionExpiredAndNavigateUserBack(String errorMessage);

    void showStepUpFailedError();

    void showUserIsNotFoundDialog(String errorMessage);

    void checkoutCompleted(String transactionId, String checkoutResourceUrl, String pairingTransactionId);

    void showUpdatedLegalDocDialog(List<TypeUrl> legalDocs);
}
