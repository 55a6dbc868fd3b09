/*
 * Immutable request holding payment card details, a merchant checkout identifier, a preferred
 * language and a wallet id, with each field tagged by a @SerializedName key.
 */
package com.sylatix.mp.checkout;

import java.util.Map;

final class CheckoutRegistrationRequest {
    @SerializedName(name = "paymentCardDetails")
    private final PaymentCardDetails paymentCardDetails;
    @SerializedName(name = "merchantCheckoutIdentifier")
    private final String merchantCheckoutIdentifier;
    @SerializedName(name = "preferredLanguage")
    private final String preferredLanguage;
    @Element(required = false)
    @SerializedName(name = "extensionPoint")
    private final Map<String, Object> extensionPoint;
    @SerializedName(name = "walletId")
    final String walletId;

    CheckoutRegistrationRequest(PaymentCardDetails paymentCardDetails, String merchantCheckoutIdentifier, String preferredLanguage, String walletId) {
        this.paymentCardDetails = paymentCardDetails;
        this.merchantCheckoutIdentifier = merchantCheckoutIdentifier;
        this.preferredLanguage = preferredLanguage;
        // This is the class's only constructor, so extensionPoint is always null; its field is
        // marked @Element(required = false).
        this.extensionPoint = null;
        this.walletId = walletId;
    }
}
