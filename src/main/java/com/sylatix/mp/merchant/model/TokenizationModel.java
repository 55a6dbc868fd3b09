/*
 * Gson model for the tokenization object, pairing per-network crypto options with an
 * unpredictableNumber string. Both fields are read-only and stay null when their JSON keys are
 * absent.
 */
package com.sylatix.mp.merchant.model;

import com.google.gson.annotations.SerializedName;

public class TokenizationModel {
    @SerializedName("cryptoOptions")
    private CryptoOptionsModel cryptoOptionsModel;

    @SerializedName("unpredictableNumber")
    private String unpredictableNumber;

    public String getUnpredictableNumber() {
        return unpredictableNumber;
    }

    public CryptoOptionsModel getCryptoOptionsModel() {
        return cryptoOptionsModel;
    }
}
