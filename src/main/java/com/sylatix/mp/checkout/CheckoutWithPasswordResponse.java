/*
 * Holds the parsed reply to a password-based checkout; each package-visible field is filled from
 * the JSON key named in its SerializedName annotation, and callers in this package read the fields
 * directly.
 */
package com.sylatix.mp.checkout;

import java.util.List;

class CheckoutWithPasswordResponse {
  @SerializedName(name = "transactionId") String transactionId;

  @SerializedName(name = "checkoutResourceUrl") String checkoutResourceUrl;

  @SerializedName(name = "paymentCardsDetails") List<PaymentCard> paymentCardsDetails;

  @SerializedName(name = "stepupPending") boolean stepupPending;

  @SerializedName(name = "stepUpUrl") String stepUpUrl;
  @SerializedName(name = "legalDoc") List<TypeUrl> legalDocs;

  @SerializedName(name = "pairingTransactionId") String pairingTransactionId;

  @SerializedName(name = "mexBiometricResponse") FingerprintToken mexBiometricResponse;

  @SerializedName(name = "agreementVersionData") AgreementVersionData agreementVersionData;

  @SerializedName(name = "secureToken") String secureToken;

  /**
   * Prints only the first five fields; legalDocs, pairingTransactionId, mexBiometricResponse,
   * agreementVersionData and secureToken never appear in the string.
   */
  @Override public String toString() {
    return "CheckoutWithPasswordResponse{" +
      "transactionId=" + transactionId +
      ", checkoutResourceUrl=" + checkoutResourceUrl +
      ", paymentCardsDetails=" + paymentCardsDetails +
      ", stepupPending=" + stepupPending +
      ", stepUpUrl=" + stepUpUrl +
      '}';
  }
}
