package com.sylatix.mp.checkout;

import androidx.annotation.Keep;

/**
 * Address rules of a country.
 */
@Keep
class AddressProperties {
    @SerializedName(name = "postalCodeRegex")
    private String postalCodeRegex;

    String getPostalCodeRegex() {
        return postalCodeRegex;
    }
}
