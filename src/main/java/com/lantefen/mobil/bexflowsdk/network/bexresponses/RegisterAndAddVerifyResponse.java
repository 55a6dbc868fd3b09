/*
 * Verify-step envelope for register-and-add; it reuses the payment OTPVerifyData type for its data
 * payload and exposes both a getter and a setter.
 */
package com.lantefen.mobil.bexflowsdk.network.bexresponses;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.payment.OTPVerifyData;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class RegisterAndAddVerifyResponse extends BaseResponse {

    private OTPVerifyData data;

    @ParcelConstructor
    public RegisterAndAddVerifyResponse() {
    }

    public OTPVerifyData getData() {
        return data;
    }

    public void setData(OTPVerifyData data) {
        this.data = data;
    }
}
