/*
 * Captures a checkout result from an Android Bundle. The constructor reads the flow number and two
 * transaction ids, and the Bundle keys for the ids start with capitals, unlike the Gson names.
 */
package com.sylatix.mp.merchant.model;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

public class CheckoutResponseModel {

    @SerializedName("flow")
    private int flow;

    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("pairingTransactionId")
    private String pairingTransactionId;

    public CheckoutResponseModel(Bundle extras){
        // getInt yields 0 when the Bundle has no flow key.
        flow = extras.getInt("flow");
        transactionId = extras.getString("TransactionId");
        pairingTransactionId = extras.getString("PairingTransactionId");
    }
    public void setFlow(int flow) {
        this.flow = flow;
    }
    public int getFlow() {
        return flow;
    }
}
