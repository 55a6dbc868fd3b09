package com.lantefen.mobil.bexflowsdk.network.bexrequests;

import org.parceler.Parcel;

/**
 * Installments asked for during registration (RFM.requestInstallments overload).
 */
@Parcel
public class InstallmentFrRegRequest {
}
