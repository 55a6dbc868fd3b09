/*
 * Starts password reset with one user identifier string, held in a field that has no accessors.
 */
package com.lantefen.mobil.bexflowsdk.network.bexrequests;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class ResetPasswordStartRequest {
    private String userIdentifier;

    @ParcelConstructor
    public ResetPasswordStartRequest(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }
}
