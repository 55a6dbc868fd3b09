/*
 * Payment OTP verification envelope carrying OTPVerifyData, the same payload type that
 * RegisterAndAddVerifyResponse uses, with a getter and a setter.
 */
package com.lantefen.mobil.bexflowsdk.network.bexresponses;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.payment.OTPVerifyData;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class PaymentVerifyResponse extends BaseResponse {
    private OTPVerifyData data;

    @ParcelConstructor
    public PaymentVerifyResponse() {

    }
    public OTPVerifyData getData() {
        return data;
    }

    public void setData(OTPVerifyData _data) {
        this.data = _data;
    }
}
