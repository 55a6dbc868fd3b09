/*
 * Holds five endpoint URL strings, each tagged with a serialized key name matching its field.
 */
package com.sylatix.mp.checkout;

final class ConfigUrls {
    @SerializedName(name = "signInUrl")
    String signInUrl;
    @SerializedName(name = "forgotPasswordUrl")
    String forgotPasswordUrl;
    @SerializedName(name = "sendOtpUrl")
    String sendOtpUrl;
    @SerializedName(name = "verifyOtpUrl")
    String verifyOtpUrl;
    @SerializedName(name = "checkoutUrl")
    String checkoutUrl;

    ConfigUrls() {
    }
}
