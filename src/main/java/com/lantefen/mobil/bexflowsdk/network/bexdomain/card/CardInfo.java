/*
 * Describes one card: bank code, brand name, several ids, image URL, type, holder name, first six
 * and last four digits, and active and blocked flags. Every field has a plain getter and setter
 * with no validation. Parceler builds the object through the no-argument constructor, Java can
 * serialize it, and CardAddVerifyData groups instances in an array.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.card;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class CardInfo implements Serializable {

    private String bankCode;
    private String brandName;
    /**
     * cardId is one of several ids here, beside cardRangeId, idNo and userId. Each is a plain
     * string, and no link between them is checked.
     */
    private String cardId;
    private String cardImageUrl;
    private String cardRangeId;
    private String cardType;
    private String cardholdername;
    /**
     * Only the first six and last four digits are held, as strings, so leading zeros survive and
     * this object never stores a full card number.
     */
    private String ccFirst6Digits;
    private String ccLast4Digits;
    private String idNo;
    private String userId;
    /**
     * Both flags are primitives and read false when never set. Nothing ties one to the other, so
     * any of the four combinations can be held.
     */
    private boolean active;                     //kart aktif mi?
    private boolean blocked;                    //kart bloke mi?

    @ParcelConstructor
    public CardInfo(){}

    public String getBankCode() {
        return bankCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public String getCardRangeId() {
        return cardRangeId;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardholdername() {
        return cardholdername;
    }

    public String getCcFirst6Digits() {
        return ccFirst6Digits;
    }

    public String getCcLast4Digits() {
        return ccLast4Digits;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    public void setCardRangeId(String cardRangeId) {
        this.cardRangeId = cardRangeId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardholdername(String cardholdername) {
        this.cardholdername = cardholdername;
    }

    public void setCcFirst6Digits(String ccFirst6Digits) {
        this.ccFirst6Digits = ccFirst6Digits;
    }

    public void setCcLast4Digits(String ccLast4Digits) {
        this.ccLast4Digits = ccLast4Digits;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
