/*
 * Holds an error status and detail strings, set only by the constructor that Parceler also uses to
 * rebuild it.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.error;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class ErrorObject {
    private String status;
    private String[] details;

    @ParcelConstructor
    public ErrorObject(String status, String[] details) {
        this.status = status;
        this.details = details;
    }
}
