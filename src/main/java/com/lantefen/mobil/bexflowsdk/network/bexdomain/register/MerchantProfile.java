package com.lantefen.mobil.bexflowsdk.network.bexdomain.register;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class MerchantProfile implements Serializable {
    private String id;
    private String logoUrl;

    @ParcelConstructor
    public MerchantProfile() {
    }

    public String getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
