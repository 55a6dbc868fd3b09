/*
 * Holds the outcome of verifying a one-time code: a status, an optional error, a limit flag, and a
 * nonce with a flag saying whether it is present. Gson maps JSON onto it, and Parceler and Java
 * serialization can carry it on.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class OTPVerifyData implements Serializable {
    private String error;
    private String nonce;
    /**
     * Gson reads and writes this field under the JSON key isNonce. The Java field can therefore be
     * renamed without touching the JSON, while changing the annotation changes which key is read.
     */
    @SerializedName("isNonce") private boolean nonceAvailable;
    /**
     * Stays false when the JSON has no such key, because the no-argument constructor leaves the
     * primitive default.
     */
    private boolean reachedLimit;
    private String status;

    @ParcelConstructor
    public OTPVerifyData() {
    }

    public String getError() {
        return error;
    }

    public String getNonce() {
        return nonce;
    }

    public String getStatus() {
        return status;
    }

    public boolean isNonceAvailable() {
        return nonceAvailable;
    }

    public boolean isReachedLimit() {
        return reachedLimit;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setNonceAvailable(boolean nonceAvailable) {
        this.nonceAvailable = nonceAvailable;
    }

    public void setReachedLimit(boolean reachedLimit) {
        this.reachedLimit = reachedLimit;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
