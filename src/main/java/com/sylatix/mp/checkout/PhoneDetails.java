/*
 * Holds a phone number and its country code under the serialized names given by SerializedName;
 * toString prints both values in full.
 */
package com.sylatix.mp.checkout;

final class PhoneDetails
{
    @SerializedName(name = "countryCode") private String countryCode;

    @SerializedName(name = "phoneNumber") String phoneNumber;

    PhoneDetails(String countryCode, String phoneNumber)
    {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final String toString()
    {
        return "PhoneDetails{" + "countryCode='" + this.countryCode + '\'' + ", phoneNumber='" + this.phoneNumber + '\'' + '}';
    }
}
