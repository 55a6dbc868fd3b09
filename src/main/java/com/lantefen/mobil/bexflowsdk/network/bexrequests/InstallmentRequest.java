package com.lantefen.mobil.bexflowsdk.network.bexrequests;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class InstallmentRequest {
    private String[] cardIds;

    @ParcelConstructor
    public InstallmentRequest(String[] cardIds) {
        this.cardIds = cardIds;
    }
}
