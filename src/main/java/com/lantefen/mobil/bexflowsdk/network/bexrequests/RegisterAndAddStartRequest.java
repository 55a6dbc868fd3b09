/*
 * Mutable request holding the first six and last four card digits, a CVV, an extra string, a
 * campaign flag and a retry flag. Unlike the card-add start request, it has no citizen fields.
 * Each field has a getter and a setter.
 */
package com.lantefen.mobil.bexflowsdk.network.bexrequests;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class RegisterAndAddStartRequest implements Serializable {
    private String cardFirst6;
    private String cardLast4;
    private String cvv;
    private String extra;
    /**
     * The getter is isCampaign() and the setter is setCampaign(), so bean-style tools see a
     * property named campaign. The constructor parameter must stay isCampaign so that Parceler can
     * match it to this field.
     */
    private boolean isCampaign;
    private boolean retry;

    @ParcelConstructor
    public RegisterAndAddStartRequest(String cardFirst6, String cardLast4, String cvv, String extra, boolean isCampaign, boolean retry) {
        this.cardFirst6 = cardFirst6;
        this.cardLast4 = cardLast4;
        this.cvv = cvv;
        this.extra = extra;
        this.isCampaign = isCampaign;
        this.retry = retry;
    }

    public String getCardFirst6() {
        return cardFirst6;
    }

    public String getCardLast4() {
        return cardLast4;
    }

    public String getCvv() {
        return cvv;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isCampaign() {
        return isCampaign;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setCampaign(boolean campaign) {
        isCampaign = campaign;
    }

    public void setCardFirst6(String cardFirst6) {
        this.cardFirst6 = cardFirst6;
    }

    public void setCardLast4(String cardLast4) {
        this.cardLast4 = cardLast4;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }
}
