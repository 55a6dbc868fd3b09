/*
 * Carries the payload of a registration reply: an amount and a merchant profile. The amount is
 * kept as a String, so no numeric parsing or rounding happens here, and both fields stay null
 * until their setters run.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.register;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class RegisterReplyData implements Serializable {
    private String amount;
    private MerchantProfile merchantProfile;

    @ParcelConstructor
    public RegisterReplyData() {
    }

    public String getAmount() {
        return amount;
    }

    public MerchantProfile getMerchantProfile() {
        return merchantProfile;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMerchantProfile(MerchantProfile merchantProfile) {
        this.merchantProfile = merchantProfile;
    }
}
