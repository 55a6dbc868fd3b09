package com.lantefen.mobil.bexflowsdk.network.bexrequests;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class RegisterRequest {
    private String userName;
    private String password;
    private String tckn;
    private boolean tcCitizen;
    private String phone;

    @ParcelConstructor
    public RegisterRequest(String userName, String password, String tckn, boolean tcCitizen, String phone) {
        this.userName = userName;
        this.password = password;
        this.tckn = tckn;
        this.tcCitizen = tcCitizen;
        this.phone = phone;
    }
}
