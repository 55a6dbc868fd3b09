/*
 * Groups per-network crypto options parsed by Gson, with the mastercard and visa JSON keys each
 * mapped to a BaseCryptoOptionsModel. A missing key makes its getter return null.
 */
package com.sylatix.mp.merchant.model;

import com.google.gson.annotations.SerializedName;

public class CryptoOptionsModel {
    @SerializedName("mastercard")
    private BaseCryptoOptionsModel masterCardCryptoOptionsModel;

    @SerializedName("visa")
    private BaseCryptoOptionsModel visaCryptoOptionsModel;

    public BaseCryptoOptionsModel getMasterCardCryptoOptionsModel() {
        return masterCardCryptoOptionsModel;
    }

    public BaseCryptoOptionsModel getVisaCryptoOptionsModel() {
        return visaCryptoOptionsModel;
    }
}
