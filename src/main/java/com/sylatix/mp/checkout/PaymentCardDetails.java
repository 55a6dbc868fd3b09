package com.sylatix.mp.checkout;

/**
 * The card a customer enters to add it to the wallet.
 */
final class PaymentCardDetails {
    @SerializedName(name = "accountNumber")
    final String accountNumber;
    @SerializedName(name = "expiryMonth")
    final int expiryMonth;
    @SerializedName(name = "expiryYear")
    final int expiryYear;
    @SerializedName(name = "securityCode")
    final String securityCode;

    PaymentCardDetails(String accountNumber, int expiryMonth, int expiryYear, String securityCode) {
        this.accountNumber = accountNumber;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.securityCode = securityCode;
    }
}
