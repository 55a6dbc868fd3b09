package com.sylatix.mp.merchant.model;

import com.google.gson.annotations.SerializedName;

/**
 * An amount in minor units (cents) with its ISO 4217 currency code and number.
 */
public class AmountModel {
    @SerializedName("total")
    private long total;
    @SerializedName("currencyCode")
    private String currencyCode;
    @SerializedName("currencyNumber")
    private String currencyNumber;

    public AmountModel(long total, String currencyCode, String currencyNumber) {
        this.total = total;
        this.currencyCode = currencyCode;
        this.currencyNumber = currencyNumber;
    }

    public long getTotal() {
        return total;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyNumber() {
        return currencyNumber;
    }
}
