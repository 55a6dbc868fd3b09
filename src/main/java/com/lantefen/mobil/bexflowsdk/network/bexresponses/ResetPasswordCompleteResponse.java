/*
 * Final password-reset envelope that adds a ResetPasswordCompleteData payload, which can be
 * replaced through its setter after parsing.
 */
package com.lantefen.mobil.bexflowsdk.network.bexresponses;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.password.ResetPasswordCompleteData;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class ResetPasswordCompleteResponse extends BaseResponse {

    private ResetPasswordCompleteData data;

    @ParcelConstructor
    public ResetPasswordCompleteResponse() {
    }

    public ResetPasswordCompleteData getData() {
        return data;
    }

    public void setData(ResetPasswordCompleteData data) {
        this.data = data;
    }
}
