/*
 * Adds a plain string data payload to the base envelope for payment cancellation, with both a
 * getter and a setter.
 */
package com.lantefen.mobil.bexflowsdk.network.bexresponses;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class CancelPaymentResponse extends BaseResponse {

    private String data;

    @ParcelConstructor
    public CancelPaymentResponse() {

    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
