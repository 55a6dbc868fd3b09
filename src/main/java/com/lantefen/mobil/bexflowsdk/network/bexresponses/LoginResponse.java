/*
 * Login envelope that adds a LoginData payload, with a getter and a setter, on top of the base
 * fields.
 */
package com.lantefen.mobil.bexflowsdk.network.bexresponses;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.login.LoginData;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class LoginResponse extends BaseResponse {

    private LoginData data;

    @ParcelConstructor
    public LoginResponse() {
    }

    public LoginData getData() {

        return data;
    }

    public void setData(LoginData _data) {
        this.data = _data;
    }
}
