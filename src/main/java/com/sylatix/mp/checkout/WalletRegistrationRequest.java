/*
 * Immutable wallet registration body gathering user details, a payment card, merchant and wallet
 * identifiers, tokens, an amount, accepted policy versions and checkout info. Callers assign the
 * fields of a mutable Builder directly, and the constructor copies them one by one. Unassigned
 * references therefore stay null and expressCheckoutEnabled stays false. toString gives only a
 * partial view of the request.
 */
package com.sylatix.mp.checkout;

import java.util.Map;

final class WalletRegistrationRequest {
    @SerializedName(name = "merchantAppInstanceId")
    private final String merchantAppInstanceId;
    @SerializedName(name = "walletId")
    final String walletId;
    @SerializedName(name = "paymentCardDetails")
    private final PaymentCardDetails paymentCardDetails;
    @SerializedName(name = "merchantCheckoutIdentifier")
    private final String merchantCheckoutIdentifier;
    @SerializedName(name = "nationalId")
    private final String nationalId;
    @SerializedName(name = "expressCheckoutEnabled")
    private final boolean expressCheckoutEnabled;
    @SerializedName(name = "cardVerificationStatus")
    private final String cardVerificationStatus;
    @SerializedName(name = "preferredLanguage")
    private final String preferredLanguage;
    @SerializedName(name = "amount")
    private final Amount amount;
    @Element(required = false)
    @SerializedName(name = "pairingAuthToken")
    private final String pairingAuthToken;
    @SerializedName(name = "preAuthToken")
    private final String preAuthToken;
    @Element(required = false)
    @SerializedName(name = "merchantUserId")
    private final String merchantUserId;
    @Element(required = false)
    @SerializedName(name = "credentialId")
    private final String credentialId;
    @SerializedName(name = "userDetails")
    private final UserDetails userDetails;
    @SerializedName(name = "merchantName")
    private final String merchantName;
    @Element(required = false)
    @SerializedName(name = "extensionPoint")
    private final Map<String, Object> extensionPoint;
    /**
     * Unlike most fields, the two accepted-version fields and checkoutInfo are not final, though
     * this class assigns them only in the constructor.
     */
    @SerializedName(name = "acceptedTermsOfUseVersion")
    private String acceptedTermsOfUseVersion;
    @SerializedName(name = "acceptedPrivacyPolicyVersion")
    private String acceptedPrivacyPolicyVersion;
    /**
     * The annotation key here, pairingIntegrationModel, differs from the field name checkoutInfo.
     */
    @SerializedName(name = "pairingIntegrationModel")
    UserCheckoutInfo checkoutInfo;

    /**
     * Field names mirror the request's, and setting one is a plain assignment with no checks or
     * defaults.
     */
    static final class Builder {
        UserDetails userDetails;
        PaymentCardDetails paymentCardDetails;
        String preAuthToken;
        String merchantAppInstanceId;
        String walletId;
        String merchantCheckoutIdentifier;
        String cardVerificationStatus;
        String preferredLanguage;
        String merchantUserId;
        String merchantName;
        String credentialId;
        String pairingAuthToken;
        String nationalId;
        boolean expressCheckoutEnabled;
        Map<String, Object> extensionPoint;
        Amount amount;
        String acceptedTermsOfUseVersion;
        String acceptedPrivacyPolicyVersion;
        UserCheckoutInfo checkoutInfo;

        Builder() {
        }
    }

    /**
     * Copies all nineteen builder fields and does not keep the builder. Later reassignments of
     * builder fields do not reach this request, but the map and other objects are shared by
     * reference.
     */
    WalletRegistrationRequest(Builder builder) {
        this.userDetails = builder.userDetails;
        this.preAuthToken = builder.preAuthToken;
        this.paymentCardDetails = builder.paymentCardDetails;
        this.merchantAppInstanceId = builder.merchantAppInstanceId;
        this.walletId = builder.walletId;
        this.merchantCheckoutIdentifier = builder.merchantCheckoutIdentifier;
        this.cardVerificationStatus = builder.cardVerificationStatus;
        this.preferredLanguage = builder.preferredLanguage;
        this.expressCheckoutEnabled = builder.expressCheckoutEnabled;
        this.merchantUserId = builder.merchantUserId;
        this.merchantName = builder.merchantName;
        this.pairingAuthToken = builder.pairingAuthToken;
        this.extensionPoint = builder.extensionPoint;
        this.nationalId = builder.nationalId;
        this.credentialId = builder.credentialId;
        this.amount = builder.amount;
        this.acceptedTermsOfUseVersion = builder.acceptedTermsOfUseVersion;
        this.acceptedPrivacyPolicyVersion = builder.acceptedPrivacyPolicyVersion;
        this.checkoutInfo = builder.checkoutInfo;
    }

    @Override
    public final String toString() {
        // Lists only userDetails, paymentCardDetails, the three identifiers, extensionPoint,
        // amount and the two accepted versions. Tokens, national id, credential id, merchant user
        // id and name, language, verification status, the express flag and checkoutInfo are left
        // out. userDetails prints with its id and password masked.
        return "WalletRegisterRequest{userDetails=" + this.userDetails + ", paymentCardDetails=" + this.paymentCardDetails + ", merchantAppInstanceId='" + this.merchantAppInstanceId + '\'' + ", walletId='" + this.walletId + '\'' + ", merchantCheckoutIdentifier='" + this.merchantCheckoutIdentifier + '\'' + ", extensionPoint=" + this.extensionPoint + "', amount=" + this.amount + "', acceptedTermsOfUseVersion=" + this.acceptedTermsOfUseVersion + "', acceptedPrivacyPolicyVersion" + this.acceptedPrivacyPolicyVersion + '}';
    }
}
