/*
 * Carries the six string values for completing a password reset as a mutable bean, with a getter
 * and setter for each and no validation. It can move between components both through Java
 * serialization and through the Parcel wrapper that Parceler generates from these annotations.
 */
package com.lantefen.mobil.bexflowsdk.network.bexrequests;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class ResetPasswordCompleteRequest implements Serializable {
    private String code;
    private String newPassword;
    private String notificationId;
    private String tckn;
    private String userId;
    private String userIdentifier;

    @ParcelConstructor
    public ResetPasswordCompleteRequest(String notificationId, String newPassword, String tckn, String userId, String userIdentifier, String code) {
        this.notificationId = notificationId;
        this.newPassword = newPassword;
        this.tckn = tckn;
        this.userId = userId;
        this.userIdentifier = userIdentifier;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getTckn() {
        return tckn;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    /**
     * Setters replace a single value after construction, and nothing here keeps the fields
     * consistent with each other.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setTckn(String tckn) {
        this.tckn = tckn;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }
}
