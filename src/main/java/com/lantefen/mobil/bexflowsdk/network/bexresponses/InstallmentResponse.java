/*
 * Envelope holding an array of InstallmentList as its data.
 */
package com.lantefen.mobil.bexflowsdk.network.bexresponses;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.installment.InstallmentList;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class InstallmentResponse extends BaseResponse {

    private InstallmentList[] data;

    @ParcelConstructor
    public InstallmentResponse() {

    }

    /**
     * Returns the array itself, so element writes by callers change this response.
     */
    public InstallmentList[] getData() {
        return data;
    }

    public void setData(InstallmentList[] data) {
        this.data = data;
    }
}
