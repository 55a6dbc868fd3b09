/*
 * Payment start request with a card id, an extra string and a retry flag.
 */
package com.lantefen.mobil.bexflowsdk.network.bexrequests;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class PaymentStartRequest implements Serializable {
    private String cardId;
    private String extra;
    private boolean retry;

    @ParcelConstructor
    public PaymentStartRequest(String cardId, String extra, boolean retry) {
        this.cardId = cardId;
        this.extra = extra;
        this.retry = retry;
    }

    /**
     * Setters exist without getters, so values can change after construction but are read only by
     * code that reads the private fields directly.
     */
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }
}
