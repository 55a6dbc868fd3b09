/*
 * String keys and integer codes shared as constants; the private constructor stops instantiation.
 */
package com.sylatix.mp.checkout;

public final class CheckoutResponseConstants {

    public static final String PAIRING_TRANSACTION_ID = "PairingTransactionId";
    public static final String TRANSACTION_ID = "TransactionId";
    public static final String CHECKOUT_RESOURCE_URL_ID = "CheckoutResourceUrl";

    public static final int APP_TO_WEB = 1;
    public static final int PAIRING = 4;

    private CheckoutResponseConstants() {
    }
}
