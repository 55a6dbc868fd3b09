/*
 * Describes the phone step of a password reset: the target number, the user id, whether an SMS
 * went out and that SMS's id. These are kept in a mutable Parceler bean.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.password;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class ResetPasswordPhoneData {
    private String phoneNumber;
    private String smsId;
    /**
     * Primitive flag, so an instance that was never filled reports false while smsId and the other
     * strings stay null.
     */
    private boolean smsSent;
    private String userId;

    @ParcelConstructor
    public ResetPasswordPhoneData() {
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSmsId() {
        return smsId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSmsSent() {
        return smsSent;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public void setSmsSent(boolean smsSent) {
        this.smsSent = smsSent;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
