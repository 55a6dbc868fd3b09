/*
 * Parceler-serializable holder that adds an installment count, a per-installment amount and a
 * total amount, all as strings, to what it inherits from OTP.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class PaymentOtp extends OTP {

    /**
     * Values are stored exactly as passed to the setters, with no parsing or checks, so any format
     * or null is kept.
     */
    private String numberOfInstallment;
    private String installmentAmount;
    private String totalAmount;

    /**
     * Parceler uses this no-argument constructor to build instances when unwrapping.
     */
    @ParcelConstructor
    public PaymentOtp() {
    }

    public String getInstallmentAmount() {
        return installmentAmount;
    }

    public String getNumberOfInstallment() {
        return numberOfInstallment;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setInstallmentAmount(String installmentAmount) {
        this.installmentAmount = installmentAmount;
    }

    public void setNumberOfInstallment(String numberOfInstallment) {
        this.numberOfInstallment = numberOfInstallment;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
