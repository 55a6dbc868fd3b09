/*
 * Holds the single status string returned when a password reset finishes, in a Parceler bean whose
 * status is null until set.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.password;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class ResetPasswordCompleteData {
    private String status;

    @ParcelConstructor
    public ResetPasswordCompleteData() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
