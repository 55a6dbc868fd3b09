/*
 * Request body for token checkout. Callers assign Builder's package-visible fields directly, and
 * build() copies all fifteen of them into a new instance. Each field's JSON key comes from its
 * SerializedName annotation, not from the field name. Builder fields left unassigned reach the
 * request as null or false.
 */
package com.sylatix.mp.checkout;

import java.util.HashMap;

final class TokenCheckoutRequest {
    /**
     * extension map
     */
    @SerializedName(name = "extensionMap")
    private final HashMap<String, Object> extensionMap;
    /**
     * flag indicating express checkout is enabled
     */
    @SerializedName(name = "expressCheckoutEnabled")
    private final boolean expressCheckoutEnabled;
    /**
     * merchant instance id
     */
    @SerializedName(name = "merchantAppInstanceId")
    private final String merchantAppInstanceId;
    /**
     * merchant checkout identifier
     */
    @SerializedName(name = "merchantCheckoutIdentifier")
    private final String merchantCheckoutIdentifier;
    /**
     * merchant pairing auth token
     */
    @SerializedName(name = "pairingAuthToken")
    private final String pairingAuthToken;
    /**
     * preferred language
     */
    @SerializedName(name = "preferredLanguage")
    private final String preferredLanguage;
    /**
     * secure token
     */
    @SerializedName(name = "secureToken")
    private final String secureToken;
    /**
     * Transaction details
     */
    @SerializedName(name = "transactionDetails")
    private final CheckoutRequest transactionDetails;
    /**
     * wallet id
     */
    @SerializedName(name = "walletId")
    final String walletId;
    /**
     * pairing integration model user details
     */
    @SerializedName(name = "pairingIntegrationModel")
    UserCheckoutInfo pairingIntegrationModel;
    /**
     * public key
     */
    @SerializedName(name = "publicKey")
    private final String publicKey;
    /**
     * merchantCountryCode, currencyNumber and suppress3ds are not final, but only the constructor
     * assigns them in this class.
     */
    @SerializedName(name = "merchantCountryCode")
    private String merchantCountryCode;
    @SerializedName(name = "currencyNumber")
    private String currencyNumber;
    /**
     * The JSON key is spelled "supress3ds", unlike the field name; the key is what gets written.
     */
    @SerializedName(name = "supress3ds")
    private boolean suppress3ds;
    @SerializedName(name = "merchantName")
    private final String merchantName;


    /**
     * Private, so instances come only from Builder.build. Each builder field is read once here, so
     * reassigning a builder field later does not change a request already built.
     */
    private TokenCheckoutRequest(Builder builder) {
        this.extensionMap = builder.extensionMap;
        this.expressCheckoutEnabled = builder.expressCheckoutEnabled;
        this.merchantAppInstanceId = builder.merchantAppInstanceId;
        this.merchantCheckoutIdentifier = builder.merchantCheckoutIdentifier;
        this.pairingAuthToken = builder.pairingAuthToken;
        this.preferredLanguage = builder.preferredLanguage;
        this.secureToken = builder.secureToken;
        this.transactionDetails = builder.transactionDetails;
        this.walletId = builder.walletId;
        this.publicKey = builder.publicKey;
        this.merchantCountryCode = builder.merchantCountryCode;
        this.currencyNumber = builder.currencyNumber;
        this.suppress3ds = builder.suppress3ds;
        this.merchantName = builder.merchantName;
        this.pairingIntegrationModel = builder.pairingIntegrationModel;
    }

    /**
     * Fields are set by direct assignment, with no setters. Each build call yields a new request.
     */
    static final class Builder {
        HashMap<String, Object> extensionMap;
        boolean expressCheckoutEnabled;
        String merchantAppInstanceId;
        String merchantCheckoutIdentifier;
        String pairingAuthToken;
        String preferredLanguage;
        String secureToken;
        CheckoutRequest transactionDetails;
        String walletId;
        String publicKey;
        String merchantCountryCode;
        String currencyNumber;
        boolean suppress3ds;
        String merchantName;
        UserCheckoutInfo pairingIntegrationModel;

        public Builder() {
        }

        final TokenCheckoutRequest build() {
            return new TokenCheckoutRequest(this);
        }
    }

}
