package com.sylatix.mp.checkout;

import android.graphics.Bitmap;

/**
 * The payment method handed to the merchant app once Masterpass is added.
 */
public final class MasterpassPaymentMethod {
    private final Bitmap logo;
    private final String walletId;
    private final String name;
    private final String pairingId;
    private final String maskedAccount;

    MasterpassPaymentMethod(Bitmap logo, String walletId, String name, String pairingId, String maskedAccount) {
        this.logo = logo;
        this.walletId = walletId;
        this.name = name;
        this.pairingId = pairingId;
        this.maskedAccount = maskedAccount;
    }

    public Bitmap getLogo() {
        return logo;
    }

    public String getWalletId() {
        return walletId;
    }

    public String getName() {
        return name;
    }

    public String getPairingId() {
        return pairingId;
    }

    public String getMaskedAccount() {
        return maskedAccount;
    }
}
