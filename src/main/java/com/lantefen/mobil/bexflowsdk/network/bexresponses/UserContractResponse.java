/*
 * Envelope that adds a ContractData payload to the base fields, with a getter and a setter for it.
 */
package com.lantefen.mobil.bexflowsdk.network.bexresponses;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.ContractData;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class UserContractResponse extends BaseResponse {

    private ContractData data;

    @ParcelConstructor
    public UserContractResponse() {

    }

    public ContractData getData() {
        return data;
    }

    public void setData(ContractData data) {
        this.data = data;
    }
}
