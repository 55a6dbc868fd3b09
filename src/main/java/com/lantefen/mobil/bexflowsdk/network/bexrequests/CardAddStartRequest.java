/*
 * Mutable request holding the first six and last four card digits, a CVV, a citizen id with its
 * tcCitizen flag, and a retry flag. Every field has both a getter and a setter, so an instance can
 * be edited after it is built.
 */
package com.lantefen.mobil.bexflowsdk.network.bexrequests;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class CardAddStartRequest implements Serializable {
    private boolean retry;
    private String cardFirst6;
    private String cardLast4;
    private String citizenId;
    private String cvv;
    private boolean tcCitizen;

    @ParcelConstructor
    public CardAddStartRequest(String cardFirst6, String cardLast4, String cvv, String citizenId, boolean tcCitizen, boolean retry) {
        this.cardFirst6 = cardFirst6;
        this.cardLast4 = cardLast4;
        this.cvv = cvv;
        this.citizenId = citizenId;
        this.tcCitizen = tcCitizen;
        this.retry = retry;
    }

    public String getCardFirst6() {
        return cardFirst6;
    }

    public String getCardLast4() {
        return cardLast4;
    }

    public String getCitizenId() {
        return citizenId;
    }

    public String getCvv() {
        return cvv;
    }

    public boolean isRetry() {
        return retry;
    }

    public boolean isTcCitizen() {
        return tcCitizen;
    }

    public void setCardFirst6(String cardFirst6) {
        this.cardFirst6 = cardFirst6;
    }

    public void setCardLast4(String cardLast4) {
        this.cardLast4 = cardLast4;
    }

    public void setCitizenId(String citizenId) {
        this.citizenId = citizenId;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public void setTcCitizen(boolean tcCitizen) {
        this.tcCitizen = tcCitizen;
    }
}
