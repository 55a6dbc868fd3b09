/*
 * Groups the data around a one-time code: its expected length and type, an expiration value, a
 * reference number, card display details and an msisdn. Values are stored as set, with no checks,
 * and the object can be parcelled through the no-argument constructor or Java-serialized. Because
 * it is Serializable, a CardAddData holding one as its reply can also be serialized whole.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class OTP implements Serializable{
    /**
     * Both int fields default to 0 when never set. No unit or range is applied here, so each holds
     * only what the caller or parser put in.
     */
    private int expirationTime;
    private int otpCodeLength;
    private String otpCodeType;
    private String refNum;
    private String cardImageUrl;
    /**
     * The card digits are kept as strings, so they pass through as given, leading zeros included,
     * without numeric parsing.
     */
    private String cardFirst6;
    private String cardLast4;
    private String bank;
    private String cardBrandName;
    private String msisdn;

    @ParcelConstructor
    public OTP() {
    }

    public String getBank() {
        return bank;
    }

    public String getCardBrandName() {
        return cardBrandName;
    }

    public String getCardFirst6() {
        return cardFirst6;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public String getCardLast4() {
        return cardLast4;
    }

    public int getExpirationTime() {
        return expirationTime;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public int getOtpCodeLength() {
        return otpCodeLength;
    }

    public String getOtpCodeType() {
        return otpCodeType;
    }

    public String getRefNum() {
        return refNum;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setCardBrandName(String cardBrandName) {
        this.cardBrandName = cardBrandName;
    }

    public void setCardFirst6(String cardFirst6) {
        this.cardFirst6 = cardFirst6;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    public void setCardLast4(String cardLast4) {
        this.cardLast4 = cardLast4;
    }

    public void setExpirationTime(int expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setOtpCodeLength(int otpCodeLength) {
        this.otpCodeLength = otpCodeLength;
    }

    public void setOtpCodeType(String otpCodeType) {
        this.otpCodeType = otpCodeType;
    }

    public void setRefNum(String refNum) {
        this.refNum = refNum;
    }
}
