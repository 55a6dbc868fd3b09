package com.lantefen.mobil.bexflowsdk.network.bexresponses;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.register.RegisterData;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class RegisterResponse extends BaseResponse {
    private RegisterData data;

    @ParcelConstructor
    public RegisterResponse() {
    }

    public RegisterData getData() {
        return data;
    }
}
