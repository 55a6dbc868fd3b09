/*
 * Wraps an array of CardInfo. The getter returns the stored array itself, so changes to its
 * elements show up in this object.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.card;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class CardAddVerifyData{
    private CardInfo[] cards;

    @ParcelConstructor
    public CardAddVerifyData(){

    }

    public CardInfo[] getCards() {
        return cards;
    }

    public void setCards(CardInfo[] cards) {
        this.cards = cards;
    }
}
