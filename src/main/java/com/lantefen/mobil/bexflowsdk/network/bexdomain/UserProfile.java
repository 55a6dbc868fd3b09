package com.lantefen.mobil.bexflowsdk.network.bexdomain;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class UserProfile implements Serializable {
    private String userId;
    private String name;
    private String surname;
    private String citizenId;
    private int citizenType;

    @ParcelConstructor
    public UserProfile() {
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getCitizenId() {
        return citizenId;
    }

    public int getCitizenType() {
        return citizenType;
    }
}
