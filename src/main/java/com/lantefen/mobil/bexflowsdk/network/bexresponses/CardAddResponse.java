/*
 * Envelope whose data is a CardAddData; it has only a getter, so data is filled by
 * deserialization.
 */
package com.lantefen.mobil.bexflowsdk.network.bexresponses;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.card.CardAddData;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class CardAddResponse extends BaseResponse {
    private CardAddData data;

    @ParcelConstructor
    public CardAddResponse() {
    }

    public CardAddData getData() {
        return data;
    }
}
