/*
 * Holds the fields of a payment request, each tagged with a SerializedName key. Values are copied
 * once from a Builder, whose fields are set directly because it has no setter methods.
 */
package com.sylatix.mp.checkout;

import java.util.Map;

final class PaymentRequest {

    @SerializedName(name="walletId")
    final String walletId;

    @SerializedName(name="preferredLanguage")
    final String preferredLanguage;

    @SerializedName(name="channel")
    final String channel;

    @SerializedName(name="merchantAppInstanceId")
    final String merchantAppInstanceId;

    @SerializedName(name="secureToken")
    final String secureToken;

    @SerializedName(name = "resendOtp")
    final boolean resendOtp;

    @SerializedName(name = "extensionPoint")
    final Map<String, Object> extensionPoint;

    /**
     * Takes every builder field as it stands now; later changes to the builder's fields do not
     * reach this object, but the extensionPoint map is the same object, not a copy.
     */
    PaymentRequest(Builder builder) {
        secureToken = builder.secureToken;
        merchantAppInstanceId = builder.merchantAppInstanceId;
        walletId = builder.walletId;
        preferredLanguage = builder.preferredLanguage;
        extensionPoint = builder.extensionPoint;
        channel = builder.channel;
        resendOtp = builder.resendOtp;
    }

    static final class Builder {

        String secureToken;
        String merchantAppInstanceId;
        String preferredLanguage;
        String channel;
        String walletId;
        /**
         * Marked not required, so it stays null unless the caller sets it.
         */
        @Element(required = false)
        Map<String, Object> extensionPoint;
        /**
         * Left unset, this is false by the Java default.
         */
        boolean resendOtp;

    }
}
