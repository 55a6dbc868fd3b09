/*
 * Payment-start envelope with a PaymentStartData payload that code can read but cannot set.
 */
package com.lantefen.mobil.bexflowsdk.network.bexresponses;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.payment.PaymentStartData;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class PaymentStartResponse extends BaseResponse {
    private PaymentStartData data;

    @ParcelConstructor
    public PaymentStartResponse() {
    }

    public PaymentStartData getData() {
        return data;
    }
}
