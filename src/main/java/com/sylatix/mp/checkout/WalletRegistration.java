/*
 * Holds a wallet registration reply: account status, the card, transaction and pairing ids, a
 * step-up URL, a secure token, wallet details and a map of extra values. Only the status and the
 * map are private; the other fields are package-visible.
 */
package com.sylatix.mp.checkout;

import java.util.HashMap;

class WalletRegistration {
    @SerializedName(name = "walletAccountStatus")
    private String walletAccountStatus;
    @Element(required = false)
    @SerializedName(name = "extensionPoint")
    private HashMap<String, Object> extensionPoint;
    @SerializedName(name = "paymentCardsDetails")
    PaymentCard card;
    @SerializedName(name = "transactionId")
    String transactionId;
    @SerializedName(name = "stepUpUrl")
    String stepUpUrl;
    @SerializedName(name = "pairingTransactionId")
    String pairingTransactionId;
    @SerializedName(name = "secureToken")
    String secureToken;
    @SerializedName(name = "walletDetails")
    WalletDetailsForRegistration walletInfo;

    WalletRegistration() {
    }

    @Override
    public String toString() {
        // The printed label reads WalletRegisterResponse, and the output leaves out transactionId
        // and secureToken.
        return "WalletRegisterResponse{walletAccountStatus='" + this.walletAccountStatus + '\'' + ", paymentCardsDetails=" + this.card + ", walletDetails=" + this.walletInfo + ", stepUpUrl='" + this.stepUpUrl + '\'' + ", pairingTransactionId='" + this.pairingTransactionId + '\'' + ", extensionPoint=" + this.extensionPoint + '}';
    }
}
