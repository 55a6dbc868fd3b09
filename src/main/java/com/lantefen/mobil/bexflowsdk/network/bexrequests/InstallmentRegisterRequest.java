package com.lantefen.mobil.bexflowsdk.network.bexrequests;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

/**
 * Installments asked for during registration (FlowApi.requestInstallments overload): the card is not saved yet, so by its bin.
 */
@Parcel
public class InstallmentRegisterRequest {
    private String bin;

    @ParcelConstructor
    public InstallmentRegisterRequest(String bin) {
        this.bin = bin;
    }
}
