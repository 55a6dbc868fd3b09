/*
 * Envelope whose data is a single InstallmentList, unlike InstallmentResponse, which holds an
 * array of them.
 */
package com.lantefen.mobil.bexflowsdk.network.bexresponses;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.installment.InstallmentList;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class InstallmentRegisterResponse extends BaseResponse {

    private InstallmentList data;

    @ParcelConstructor
    public InstallmentRegisterResponse() {

    }

    public InstallmentList getData() {
        return data;
    }

    public void setData(InstallmentList data) {
        this.data = data;
    }
}
