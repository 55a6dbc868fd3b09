/*
 * Groups the installment options offered for one card, identified by card id and bin, in a
 * Parceler-enabled holder whose array is stored and returned by reference.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.installment;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class InstallmentList {
    private String bin;
    private String cardId;
    /**
     * Null until set. The setter keeps the caller's array rather than a copy, so later changes to
     * that array show through the getter.
     */
    private Installment[] installments;

    @ParcelConstructor
    public InstallmentList() {
    }

    public String getBin() {
        return bin;
    }

    public String getCardId() {
        return cardId;
    }

    public Installment[] getInstallments() {
        return installments;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setInstallments(Installment[] installments) {
        this.installments = installments;
    }
}
