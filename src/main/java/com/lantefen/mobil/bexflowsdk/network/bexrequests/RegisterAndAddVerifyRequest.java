package com.lantefen.mobil.bexflowsdk.network.bexrequests;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class RegisterAndAddVerifyRequest extends OtpVerifyRequest {

    @ParcelConstructor
    public RegisterAndAddVerifyRequest(String otpCode) {
        super(otpCode);
    }
}
