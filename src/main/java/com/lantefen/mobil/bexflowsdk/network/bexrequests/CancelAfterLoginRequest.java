/*
 * Parcelable and Serializable pair of a ticket id and a page name; with no setters, both values
 * are fixed by the constructor.
 */
package com.lantefen.mobil.bexflowsdk.network.bexrequests;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class CancelAfterLoginRequest implements Serializable {
    private String page;
    private String ticketId;

    @ParcelConstructor
    public CancelAfterLoginRequest(String ticketId, String page) {
        this.ticketId = ticketId;
        this.page = page;
    }
}
