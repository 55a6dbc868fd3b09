/*
 * Holds one set of feature toggles as strings read from JSON, used both as the base configuration
 * and per country.
 */
package com.sylatix.mp.checkout;

import androidx.annotation.Nullable;

import java.io.Serializable;

final class FeatureFlags implements Serializable {
    @SerializedName(name = "addCard")
    String addCard;

    @SerializedName(name = "expressPairing")
    String expressPairing;

    @SerializedName(name = "analytics")
    String analytics;

    @SerializedName(name = "biometrics")
    String biometrics;

    @SerializedName(name = "appToWebCheckout")
    String appToWebCheckout;

    @SerializedName(name = "pinAuthentication")
    String pinAuthentication;

    // Any value other than "False" (ignoring case) counts as enabled
    @Nullable
    static String normalizeFlag(String isEnabled) {
        // Example: null or "yes" gives "True", while "FALSE" comes back as "FALSE" with its
        // casing, which Boolean.valueOf still reads as false.
        String result = "True";
        if (isEnabled != null && isEnabled.equalsIgnoreCase("False")) {
            result = isEnabled;
        }
        return result;
    }

    @SerializedName(name = "MEXCheckout")
    String MEXCheckout;
}
