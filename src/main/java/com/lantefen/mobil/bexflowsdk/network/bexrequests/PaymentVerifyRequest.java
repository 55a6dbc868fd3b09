package com.lantefen.mobil.bexflowsdk.network.bexrequests;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class PaymentVerifyRequest extends OtpVerifyRequest {

    @ParcelConstructor
    public PaymentVerifyRequest(String otpCode) {
        super(otpCode);
    }
}
