package com.sylatix.mp.checkout;

import androidx.annotation.Keep;

/**
 * {@code PhoneNumberProperties} represents the phone number only properties
 * of a phone type.
 *
 */
@Keep
class PhoneNumberProperties {

    @SerializedName(name = "allowLeadingZero")
    private boolean allowLeadingZero;

    @SerializedName(name = "countryCode")
    private String countryCode;

    @SerializedName(name = "regex")
    private String regex;

    String getCountryCode() {
        return countryCode;
    }

    String getRegex() {
        return regex;
    }

    boolean isAllowLeadingZero() {
        return allowLeadingZero;
    }
}
