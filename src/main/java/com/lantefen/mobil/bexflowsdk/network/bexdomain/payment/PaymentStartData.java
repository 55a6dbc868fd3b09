/*
 * Holds the response to starting a payment: an OTP, an stk flag and an stk message, all exposed
 * read-only through getters.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.payment;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.OTP;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class PaymentStartData implements Serializable {
    /**
     * No setter exists, so this field and the others are filled only by writing them directly, as
     * Parceler's default field serialization does. A freshly constructed instance reports false
     * and null.
     */
    private boolean isStk;
    private OTP otp;
    private String stkMessage;

    @ParcelConstructor
    public PaymentStartData() {
    }

    public OTP getOtp() {
        return otp;
    }

    public String getStkMessage() {
        return stkMessage;
    }

    public boolean isStk() {
        return isStk;
    }
}
