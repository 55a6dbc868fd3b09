/*
 * Carries the data for a pairing request, with each field mapped to the serialized name in its
 * annotation. Package code fills a Builder's fields directly and passes the Builder to the
 * constructor, which copies every value into the request.
 */
package com.sylatix.mp.checkout;

final class PairingRequest {
    @SerializedName(name = "secureToken")
    private final String secureToken;

    @SerializedName(name = "merchantAppInstanceId")
    private final String merchantAppInstanceId;

    @SerializedName(name = "walletId")
    private final String walletId;

    /**
     * This is the only field that is neither private nor final, so package code can replace it
     * after construction.
     */
    @SerializedName(name = "pairingIntegrationModel")
    UserCheckoutInfo pairingIntegrationModel;

    @SerializedName(name = "merchantCheckoutIdentifier")
    private final String merchantCheckoutIdentifier;

    @SerializedName(name = "preferredLanguage")
    private final String preferredLanguage;

    /**
     * Copies references, so later assignments to the builder do not change this request, but the
     * same UserCheckoutInfo object is shared; unset builder fields stay null.
     */
    PairingRequest(Builder builder) {
        this.secureToken = builder.secureToken;
        this.merchantAppInstanceId = builder.merchantAppInstanceId;
        this.walletId = builder.walletId;
        this.pairingIntegrationModel = builder.pairingIntegrationModel;
        this.merchantCheckoutIdentifier = builder.merchantCheckoutIdentifier;
        this.preferredLanguage = builder.preferredLanguage;
    }

    static final class Builder {
        String secureToken;
        String merchantAppInstanceId;
        String walletId;
        UserCheckoutInfo pairingIntegrationModel;
        String merchantCheckoutIdentifier;
        String preferredLanguage;
    }

}
