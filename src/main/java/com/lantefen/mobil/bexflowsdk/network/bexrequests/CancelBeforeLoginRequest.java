/*
 * Same shape as the after-login cancel request, except that it names the ticket by ticketShortId
 * instead of ticketId; both values are fixed at construction.
 */
package com.lantefen.mobil.bexflowsdk.network.bexrequests;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class CancelBeforeLoginRequest implements Serializable {
    private String page;
    private String ticketShortId;

    @ParcelConstructor
    public CancelBeforeLoginRequest(String ticketShortId, String page) {
        this.ticketShortId = ticketShortId;
        this.page = page;
    }
}
