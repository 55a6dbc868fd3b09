/*
 * Carries what a login returns besides the token: the user's cards, the merchant and user profiles
 * and a timeout. It is a mutable bean that both Parceler and Java serialization can carry, and it
 * is reached through LoginData.getReply.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.login;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.UserProfile;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.card.CardInfo;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.register.MerchantProfile;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class LoginReply implements Serializable {
    /**
     * Stored and returned as the same array reference, not a copy. It stays null rather than empty
     * when never set, so callers must check before iterating.
     */
    private CardInfo[] cards;
    private MerchantProfile merchantProfile;
    /**
     * Primitive, so it reads 0 when never set; the code gives no unit for it.
     */
    private int timeout;
    private UserProfile userProfile;

    @ParcelConstructor
    public LoginReply() {
    }

    public CardInfo[] getCards() {
        return cards;
    }

    public MerchantProfile getMerchantProfile() {
        return merchantProfile;
    }

    public int getTimeout() {
        return timeout;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setCards(CardInfo[] cards) {
        this.cards = cards;
    }

    public void setMerchantProfile(MerchantProfile merchantProfile) {
        this.merchantProfile = merchantProfile;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
