/*
 * Sends a chosen phone together with a user id during password reset; both are fixed at
 * construction.
 */
package com.lantefen.mobil.bexflowsdk.network.bexrequests;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class ResetPasswordPhoneSelectRequest {
    private String phone;
    private String userId;

    @ParcelConstructor
    public ResetPasswordPhoneSelectRequest(String phone, String userId) {
        this.phone = phone;
        this.userId = userId;
    }
}
