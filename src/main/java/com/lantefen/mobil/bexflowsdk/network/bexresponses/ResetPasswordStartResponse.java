/*
 * Reply to the start of password reset; its data is a PasswordResetTypeData, exposed through both
 * a getter and a setter.
 */
package com.lantefen.mobil.bexflowsdk.network.bexresponses;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.password.PasswordResetTypeData;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class ResetPasswordStartResponse extends BaseResponse {
    private PasswordResetTypeData data;

    @ParcelConstructor
    public ResetPasswordStartResponse() {

    }

    public PasswordResetTypeData getData() {
        return data;
    }

    public void setData(PasswordResetTypeData data) {
        this.data = data;
    }
}
