/*
 * Envelope carrying CardAddVerifyData as its data; unlike CardAddResponse, it also has a setter,
 * so code can replace the payload after parsing.
 */
package com.lantefen.mobil.bexflowsdk.network.bexresponses;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.card.CardAddVerifyData;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class CardAddVerifyResponse extends BaseResponse {
    private CardAddVerifyData data;

    @ParcelConstructor
    public CardAddVerifyResponse() {

    }

    public CardAddVerifyData getData() {
        return data;
    }

    public void setData(CardAddVerifyData data) {
        this.data = data;
    }
}
