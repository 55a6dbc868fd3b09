/*
 * Reply to the phone-selection step of password reset, carrying ResetPasswordPhoneData as its data
 * payload with a getter and a setter.
 */
package com.lantefen.mobil.bexflowsdk.network.bexresponses;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.password.ResetPasswordPhoneData;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class ResetPasswordPhoneSelectResponse extends BaseResponse {

    private ResetPasswordPhoneData data;

    @ParcelConstructor
    public ResetPasswordPhoneSelectResponse() {

    }

    public ResetPasswordPhoneData getData() {
        return data;
    }

    public void setData(ResetPasswordPhoneData data) {
        this.data = data;
    }
}
