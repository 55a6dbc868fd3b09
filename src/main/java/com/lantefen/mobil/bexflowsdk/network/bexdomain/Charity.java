/*
 * Holds a rounding amount string and an availability flag as a plain mutable bean. Parceler can
 * parcel it and Java can serialize it, and nothing here validates or converts either value.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class Charity implements Serializable {
    private String roundingAmount;
    private boolean available;

    @ParcelConstructor
    public Charity(){}

    public String getRoundingAmount() {
        return roundingAmount;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setRoundingAmount(String roundingAmount) {
        this.roundingAmount = roundingAmount;
    }
}
