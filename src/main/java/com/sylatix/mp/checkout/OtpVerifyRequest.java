/*
 * Immutable OTP verification body holding the wallet id, merchant app instance id, OTP value,
 * secure token, language and optional extension data, copied from a mutable Builder.
 */
package com.sylatix.mp.checkout;

import java.util.Map;

final class OtpVerifyRequest {
    @SerializedName(name = "merchantAppInstanceId")
    final String merchantAppInstanceId;
    @SerializedName(name = "walletId")
    final String walletId;
    @SerializedName(name = "preferredLanguage")
    final String preferredLanguage;
    @SerializedName(name = "otpValue")
    final String otpValue;
    @SerializedName(name = "secureToken")
    final String secureToken;
    @SerializedName(name = "extensionPoint")
    final Map<String, Object> extensionPoint;

    /**
     * The builder has no setters or build method. Callers assign its fields directly and pass it
     * to the OtpVerifyRequest constructor, and any field left unassigned becomes null in the
     * request.
     */
    static final class Builder {
        String otpValue;
        String merchantAppInstanceId;
        public String walletId;
        public String secureToken;
        public String preferredLanguage;
        @Element(required = false)
        Map<String, Object> extensionPoint;

        Builder() {
        }
    }

    OtpVerifyRequest(Builder builder) {
        this.otpValue = builder.otpValue;
        this.merchantAppInstanceId = builder.merchantAppInstanceId;
        this.walletId = builder.walletId;
        this.secureToken = builder.secureToken;
        this.preferredLanguage = builder.preferredLanguage;
        this.extensionPoint = builder.extensionPoint;
    }
}
