/*
 * Declares storage for a session's wallet details and payment cards, which are read and deleted by
 * user id.
 */
package com.sylatix.mp.checkout;

import java.util.List;

/**
 * Stores wallet details and payment cards of the session.
 */
interface SessionStore {
    List<PaymentCard> getPaymentCards(String userId);

    /**
     * Unlike deletePaymentCards, this takes no user id.
     */
    void clearPaymentCards();

    void saveWalletDetails(AccountDetails walletDetails);

    void savePaymentCards(List<PaymentCard> paymentCards, String userId);

    AccountDetails getWalletDetails(String userId);

    void deletePaymentCards(String userId);

    void deleteWalletDetails(String userId);
}
