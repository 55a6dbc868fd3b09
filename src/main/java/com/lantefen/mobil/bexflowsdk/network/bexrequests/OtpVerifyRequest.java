/*
 * Wraps a single OTP code string, set only through the constructor.
 */
package com.lantefen.mobil.bexflowsdk.network.bexrequests;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class OtpVerifyRequest {
    private String otpCode;

    @ParcelConstructor
    public OtpVerifyRequest(String otpCode) {
        this.otpCode = otpCode;
    }
}
