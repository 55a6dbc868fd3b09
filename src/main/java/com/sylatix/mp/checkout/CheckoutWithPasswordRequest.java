/*
 * Holds the body of a password-based checkout request. A Builder collects the values through its
 * package-visible fields, and build() hands the builder to the private constructor, which copies
 * each field once. Each field's SerializedName annotation gives the JSON key it maps to, so the
 * wire key, not the Java name, decides the output.
 */
package com.sylatix.mp.checkout;

import java.util.Map;

final class CheckoutWithPasswordRequest {
  @SerializedName(name = "password") private final String password;

  @SerializedName(name = "merchantAppInstanceId") private final String merchantAppInstanceId;

  @SerializedName(name = "merchantCheckoutIdentifier") private final String
    merchantCheckoutIdentifier;

  /**
   * Package-private rather than private, so other classes in this package can read walletId
   * directly from a built request.
   */
  @SerializedName(name = "walletId") final String walletId;

  @SerializedName(name = "preferredLanguage") private final String preferredLanguage;

  @SerializedName(name = "transactionDetails") private final CheckoutRequest transactionDetails;

  @SerializedName(name = "extensionPoint") private final Map<String, Object> extensionPoint;

  @SerializedName(name = "termsAndConditionsAccepted") private final boolean
    termsAndConditionsAccepted;

  @SerializedName(name = "pairingAuthToken") private final String pairingAuthToken;

  @SerializedName(name = "expressCheckoutEnabled") private final boolean expressCheckoutEnabled;

  @SerializedName(name = "publicKey") private final String publicKey;

  @SerializedName(name = "longLivedToken") private final String longLivedToken;

  /**
   * Unlike most fields, this and the next few (merchantCountryCode through aemDetails, plus
   * pairingIntegrationModel) are not final, so they can still be reassigned after construction.
   */
  @SerializedName(name = "merchantCountryCode") private String merchantCountryCode;

  @SerializedName(name = "currencyNumber") private String currencyNumber;

  @SerializedName(name = "supress3ds") private boolean suppress3ds;

  @SerializedName(name = "merchantName") private final String merchantName;

  @SerializedName(name = "pin") private final String pin;

  @SerializedName(name = "aemDetails")
  private AEMVersionDetails aemDetails;

  @SerializedName(name = "pairingIntegrationModel") UserCheckoutInfo pairingIntegrationModel;

  /**
   * Copies references, not contents: the extensionPoint map and nested objects stay shared with
   * the builder, so mutating them after build() also changes this request, while reassigning a
   * builder field does not.
   */
  private CheckoutWithPasswordRequest(Builder builder) {
    this.password = builder.password;
    this.merchantAppInstanceId = builder.merchantAppInstanceId;
    this.merchantCheckoutIdentifier = builder.merchantCheckoutIdentifier;
    this.walletId = builder.walletId;
    this.preferredLanguage = builder.preferredLanguage;
    this.transactionDetails = builder.transactionDetails;
    this.extensionPoint = builder.extensionPoint;
    this.termsAndConditionsAccepted = builder.termsAndConditionsAccepted;
    this.pairingAuthToken = builder.pairingAuthToken;
    this.expressCheckoutEnabled = builder.expressCheckoutEnabled;
    this.publicKey = builder.publicKey;
    this.longLivedToken = builder.longLivedToken;
    this.merchantCountryCode = builder.merchantCountryCode;
    this.currencyNumber = builder.currencyNumber;
    this.suppress3ds = builder.suppress3ds;
    this.merchantName = builder.merchantName;
    this.pin = builder.pin;
    this.aemDetails = builder.aemDetails;
    this.pairingIntegrationModel = builder.pairingIntegrationModel;
  }

  /**
   * Has no setters; callers assign the fields directly and then call build(). Unset fields stay
   * null, or false for booleans, and nothing checks them, so a request can be built with any value
   * missing.
   */
  static final class Builder {
    String password;

    String merchantAppInstanceId;

    String merchantCheckoutIdentifier;

    String walletId;

    String preferredLanguage;

    CheckoutRequest transactionDetails;

    Map<String, Object> extensionPoint;

    boolean termsAndConditionsAccepted;

    String pairingAuthToken;

    boolean expressCheckoutEnabled;

    String publicKey;

    String longLivedToken;

    String merchantCountryCode;

    String currencyNumber;

    boolean suppress3ds;

    String merchantName;

    public String pin;

    AEMVersionDetails aemDetails;

    UserCheckoutInfo pairingIntegrationModel;

    /**
     * Each call makes a new request from the builder's current values, so one builder can produce
     * several requests.
     */
    final CheckoutWithPasswordRequest build() {
      return new CheckoutWithPasswordRequest(this);
    }
  }
}
