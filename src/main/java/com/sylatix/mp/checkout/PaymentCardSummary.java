/*
 * Holds a short view of one payment card: id, masked number, expiry flag, step-up URL and network
 * details.
 */
package com.sylatix.mp.checkout;

class PaymentCardSummary {
    @SerializedName(name = "expired")
    boolean expired;
    @SerializedName(name = "id")
    String id;
    @SerializedName(name = "maskedAccountNumber")
    String maskedAccountNumber;
    @SerializedName(name = "stepUpUrl")
    String stepUpUrl;
    @SerializedName(name = "networkDetails")
    PaymentCard.NetworkDetails networkDetails;

    PaymentCardSummary() {
    }
}
