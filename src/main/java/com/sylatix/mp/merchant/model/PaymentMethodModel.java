/*
 * Carries one saved payment method as a plain mutable bean that Gson maps to and from JSON keys
 * with the same names as the fields. It pairs display data (logo, name and last four digits) with
 * the wallet and pairing-transaction identifiers. Each field has a plain getter and setter that do
 * no checks, so a field stays null when its JSON key is absent.
 */
package com.sylatix.mp.merchant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class PaymentMethodModel {
    @Expose
    @SerializedName("paymentMethodLogo")
    private String paymentMethodLogo;
    @Expose
    @SerializedName("paymentWalletId")
    private String paymentWalletId;
    @Expose
    @SerializedName("paymentMethodName")
    private String paymentMethodName;
    /**
     * Held as a String rather than a number, so any leading zeros in the digits are kept.
     */
    @Expose
    @SerializedName("paymentMethodLastFourDigits")
    private String paymentMethodLastFourDigits;
    @Expose
    @SerializedName("pairingTransactionId")
    private String pairingTransactionId;

    public String getPaymentMethodLogo() {
        return paymentMethodLogo;
    }

    public String getPaymentWalletId() {
        return paymentWalletId;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public String getPaymentMethodLastFourDigits() {
        return paymentMethodLastFourDigits;
    }

    public String getPairingTransactionId() {
        return pairingTransactionId;
    }

    public void setPaymentMethodLogo(String paymentMethodLogo) {
        this.paymentMethodLogo = paymentMethodLogo;
    }

    public void setPaymentWalletId(String paymentWalletId) {
        this.paymentWalletId = paymentWalletId;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    /**
     * Stores the value as given, without checking its length or whether it holds only digits.
     */
    public void setPaymentMethodLastFourDigits(String paymentMethodLastFourDigits) {
        this.paymentMethodLastFourDigits = paymentMethodLastFourDigits;
    }

    public void setPairingTransactionId(String pairingTransactionId) {
        this.pairingTransactionId = pairingTransactionId;
    }
}
