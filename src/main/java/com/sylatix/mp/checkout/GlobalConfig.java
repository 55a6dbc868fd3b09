/*
 * Groups four configuration sections (phone, address, national ID and feature flags), each bound
 * to the key named in its SerializedName annotation and protected from code shrinking by @Keep.
 * Callers read each section through its getter, which returns null if that section was never set.
 */
package com.sylatix.mp.checkout;

import androidx.annotation.Keep;

@Keep
class GlobalConfig {
    @SerializedName(name = "phoneProperties")
    private PhoneNumberProperties phoneProperties;
    @SerializedName(name = "addressProperties")
    private AddressProperties addressProperties;
    @SerializedName(name = "nationalIDProperties")
    private NationalIdProperties nationalIDProperties;
    /**
     * The annotation key featureFlagsState differs from the field name featureFlags.
     */
    @SerializedName(name = "featureFlagsState")
    private FeatureFlags featureFlags;

    AddressProperties getAddressProperties() {
        return addressProperties;
    }

    public FeatureFlags getFeatureFlags() {
        return featureFlags;
    }

    /**
     * National ID properties have a getter but no setter in this class.
     */
    NationalIdProperties getNationalIDProperties() {
        return nationalIDProperties;
    }

    PhoneNumberProperties getPhoneProperties() {
        return phoneProperties;
    }

    void setAddressProperties(AddressProperties addressProperties) {
        this.addressProperties = addressProperties;
    }

    public void setFeatureFlags(FeatureFlags featureFlags) {
        this.featureFlags = featureFlags;
    }

    void setPhoneProperties(PhoneNumberProperties phoneProperties) {
        this.phoneProperties = phoneProperties;
    }
}
