/*
 * Holds checkout request parameters read by Gson, whose SerializedName annotations map each JSON
 * key to a private field. The class has no setters and no constructor that assigns these fields,
 * so values reach them through deserialization and leave through getters. A missing key leaves
 * object fields null and primitives at false or 0.
 */
package com.sylatix.mp.merchant.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CheckoutRequestModel {
    @SerializedName("merchantName")
    private String merchantName;
    @SerializedName("merchantLocale")
    private String merchantLocale;
    @SerializedName("callbackUrl")
    private String callbackUrl;
    @SerializedName("merchantUserId")
    private String merchantUserId;
    /**
     * Stays false when the key is absent, so 3DS is not suppressed unless the JSON asks for it.
     */
    @SerializedName("suppress3DS")
    private boolean suppress3DS;
    @SerializedName("checkoutId")
    private String checkoutId;
    @SerializedName("shippingProfileId")
    private String shippingProfileId;
    @SerializedName("allowedCardTypes")
    private ArrayList<String> allowedCardTypes;
    @SerializedName("cvc2support")
    private boolean cvc2support;
    @SerializedName("allowedNetworkTypes")
    private ArrayList<String> allowedNetworkTypes;
    /**
     * Stays 0 if the JSON omits it, and getValidityPeriodMinutes then returns that 0.
     */
    @SerializedName("validityPeriodMinutes")
    private int validityPeriodMinutes;
    @SerializedName("cartId")
    private String cartId;
    @SerializedName("isShippingRequired")
    private boolean isShippingRequired;
    @SerializedName("amount")
    private AmountModel amount;

    /**
     * The JSON key is tokenization, although the field and getter are named after
     * TokenizationModel.
     */
    @SerializedName("tokenization")
    private TokenizationModel tokenizationModel;

    public AmountModel getAmount() {
        return amount;
    }

    public TokenizationModel getTokenizationModel() {
        return tokenizationModel;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this model; it is null if the
     * key was absent.
     */
    public ArrayList<String> getAllowedCardTypes(){
        return this.allowedCardTypes;
    }

    public ArrayList<String> getAllowedNetworkTypes(){
        return this.allowedNetworkTypes;
    }

    public String getCartId() {
        return cartId;
    }

    public boolean isShippingRequired() {
        return isShippingRequired;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantLocale() {
        return merchantLocale;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getMerchantUserId() {
        return merchantUserId;
    }

    public boolean isSuppress3DS(){
        return suppress3DS;
    }

    public String getShippingProfileId(){
        return this.shippingProfileId;
    }

    public boolean isCvc2support(){
        return this.cvc2support;
    }

    public int getValidityPeriodMinutes(){
        return this.validityPeriodMinutes;
    }
}
