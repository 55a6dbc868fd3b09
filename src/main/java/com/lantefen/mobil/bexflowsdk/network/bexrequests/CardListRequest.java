/*
 * Parcelable, Serializable request that carries only a merchant string, set once in the
 * constructor.
 */
package com.lantefen.mobil.bexflowsdk.network.bexrequests;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class CardListRequest implements Serializable {

    private String merchant;

    @ParcelConstructor
    public CardListRequest(String merchant) {
        this.merchant = merchant;
    }
}
