/*
 * Carries four string fields through plain setters and getters. Parceler builds it through the
 * no-argument constructor. Unlike several sibling domain classes, it does not implement
 * Serializable.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class ContractData {
    private String userRegistrationContract;
    private String kvkInformation;
    private String promotionContract;
    /**
     * Free-form string: no set of allowed values is enforced here, so any value, including null,
     * is stored exactly as given.
     */
    private String status;

    @ParcelConstructor
    public ContractData(){}


    public String getKvkInformation() {
        return kvkInformation;
    }

    public String getPromotionContract() {
        return promotionContract;
    }

    public String getStatus() {
        return status;
    }

    public String getUserRegistrationContract() {
        return userRegistrationContract;
    }

    public void setKvkInformation(String kvkInformation) {
        this.kvkInformation = kvkInformation;
    }

    public void setPromotionContract(String promotionContract) {
        this.promotionContract = promotionContract;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserRegistrationContract(String userRegistrationContract) {
        this.userRegistrationContract = userRegistrationContract;
    }
}
