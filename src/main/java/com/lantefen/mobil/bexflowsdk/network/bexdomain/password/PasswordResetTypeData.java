/*
 * Holds the fields of a password-reset reply as a plain mutable bean: each private field has one
 * getter and one setter that read or write it with no checks or conversion. Instances can cross
 * Android components either by Java serialization or through a Parceler-generated wrapper, which
 * uses the no-argument constructor below. The constructor sets nothing, so strings and the phone
 * array start as null and the three flags start as false.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.password;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class PasswordResetTypeData implements Serializable {
    private String email;
    private String emailId;
    private boolean emailSent;
    /**
     * The array reference is stored and returned as given, so the caller and this object share one
     * array; null means no list was set.
     */
    private UserPhone[] phoneList;
    private String phoneNumber;
    private String smsId;
    private boolean smsSent;
    private String status;
    private boolean tcknNotMandatory;
    private String userId;

    /**
     * Parceler creates instances through this constructor and then restores the field values
     * itself.
     */
    @ParcelConstructor
    public PasswordResetTypeData() {
    }

    public String getEmail() {
        return email;
    }

    public String getEmailId() {
        return emailId;
    }

    public UserPhone[] getPhoneList() {
        return phoneList;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSmsId() {
        return smsId;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isEmailSent() {
        return emailSent;
    }

    public boolean isSmsSent() {
        return smsSent;
    }

    public boolean isTcknNotMandatory() {
        return tcknNotMandatory;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setEmailSent(boolean emailSent) {
        this.emailSent = emailSent;
    }

    public void setPhoneList(UserPhone[] phoneList) {
        this.phoneList = phoneList;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTcknNotMandatory(boolean tcknNotMandatory) {
        this.tcknNotMandatory = tcknNotMandatory;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
