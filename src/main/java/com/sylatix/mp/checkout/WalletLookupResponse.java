/*
 * Carries wallet details from a lookup; toString prints them as
 * WalletLookupResponse{walletDetails=...}.
 */
package com.sylatix.mp.checkout;

class WalletLookupResponse {
    @SerializedName(name = "walletDetails")
    WalletDetails walletDetails;

    WalletLookupResponse() {
    }

    @Override
    public String toString() {
        return "WalletLookupResponse{walletDetails=" + this.walletDetails + '}';
    }
}
