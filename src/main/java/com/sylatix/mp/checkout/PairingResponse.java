/*
 * Holds the pairing transaction id returned by the pairing request.
 */
package com.sylatix.mp.checkout;

class PairingResponse {
    @SerializedName(name = "pairingTransactionId")
    String pairingTransactionId;
}
