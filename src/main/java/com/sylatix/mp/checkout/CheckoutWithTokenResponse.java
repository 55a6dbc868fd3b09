/*
 * Holds the fields of a token checkout reply, each tied to its JSON key by a SerializedName
 * annotation, and exposes them through package-private getters. No constructor or setter in the
 * class assigns them, so each field keeps its Java default (null or false) unless code outside the
 * class writes it.
 */
package com.sylatix.mp.checkout;

import androidx.annotation.Keep;

/**
 * Keeps the class and its members from being removed or renamed by code shrinking.
 */
@Keep
class CheckoutWithTokenResponse {
    @SerializedName(name = "transactionId")
    private String transactionId;
    @SerializedName(name = "checkoutResourceUrl")
    private String checkoutResourceUrl;
    @SerializedName(name = "pairingTransactionId")
    private String pairingTransactionId;
    /**
     * A primitive, so it reads false when nothing sets it.
     */
    @SerializedName(name = "stepupPending")
    private boolean stepupPending;
    @SerializedName(name = "stepUpUrl")
    private String stepUpUrl;
    @SerializedName(name = "mexBiometricResponse")
    private FingerprintToken mexBiometricResponse;

    String getTransactionId() {
        return transactionId;
    }

    String getCheckoutResourceUrl() {
        return checkoutResourceUrl;
    }

    String getPairingTransactionId() {
        return pairingTransactionId;
    }

    boolean isStepupPending() {
        return stepupPending;
    }

    String getStepUpUrl() {
        return stepUpUrl;
    }

    FingerprintToken getMexBiometricResponse() {
        return mexBiometricResponse;
    }

    /**
     * Lists five fields and leaves out mexBiometricResponse.
     */
    @Override
    public String toString() {
        return "CheckoutWithTokenResponse{" +
                "transactionId=" + transactionId +
                ", checkoutResourceUrl=" + checkoutResourceUrl +
                ", pairingTransactionId=" + pairingTransactionId +
                ", stepupPending=" + stepupPending +
                ", stepUpUrl=" + stepUpUrl +
                '}';
    }
}
