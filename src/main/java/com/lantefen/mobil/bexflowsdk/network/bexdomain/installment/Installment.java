/*
 * Holds one installment option as four strings: extra, per-installment amount, count and total.
 * The values are kept exactly as set, with no parsing or arithmetic, and are marked for Parceler
 * so they can be passed inside Android parcels. InstallmentList carries an array of these.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.installment;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class Installment {
    private String extra;
    private String installmentAmount;
    private String numberOfInstallment;
    private String totalAmount;

    /**
     * Parceler builds instances through this no-argument constructor, so every field starts null
     * until a setter or the parcel fills it.
     */
    @ParcelConstructor
    public Installment() {
    }

    public String getExtra() {
        return extra;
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

    public void setExtra(String extra) {
        this.extra = extra;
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
