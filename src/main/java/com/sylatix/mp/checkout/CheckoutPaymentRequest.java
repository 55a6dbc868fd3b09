/*
 * Immutable request body for paying at checkout, holding card details, wallet and merchant
 * identifiers, preferred language, secure token, amount and cart id under fixed serialized keys.
 * Every field is set once by the package-private constructor, and only walletId is readable by
 * other classes in the package.
 */
package com.sylatix.mp.checkout;

import java.util.Map;

final class CheckoutPaymentRequest {
    private static final String TAG = "f";
    @SerializedName (name = "paymentCardDetails")
    private final PaymentCardDetails paymentCardDetails;
    @SerializedName (name = "merchantAppInstanceId")
    private final String merchantAppInstanceId;
    @SerializedName (name = "preferredLanguage")
    private final String preferredLanguage;
    @SerializedName (name = "walletId")
    final String walletId;
    @SerializedName (name = "secureToken")
    private final String secureToken;
    /**
     * The constructor always sets this to null, so the optional extensionPoint element never gets
     * a value from this class.
     */
    @Element (required = false)
    @SerializedName (name = "extensionPoint")
    private final Map<String, Object> extensionPoints;
    @SerializedName (name = "amount")
    private final Amount amount;
    @SerializedName (name = "cartId")
    private final String cartId;
    @SerializedName (name = "merchantCheckoutIdentifier")
    private final String merchantCheckoutIdentifier;

    /**
     * The parameter order differs from the field order: the cart id comes last, after the merchant
     * checkout identifier.
     */
    CheckoutPaymentRequest(final PaymentCardDetails paymentCardDetails, final String merchantAppInstanceId, final String preferredLanguage, String walletId, String secureToken,
                           final Amount amount, String merchantCheckoutIdentifier, String cartId) {
        this.paymentCardDetails = paymentCardDetails;
        this.merchantAppInstanceId = merchantAppInstanceId;
        this.preferredLanguage = preferredLanguage;
        this.walletId = walletId;
        this.secureToken = secureToken;
        this.extensionPoints = null;
        this.amount = amount;
        this.cartId = cartId;
        this.merchantCheckoutIdentifier = merchantCheckoutIdentifier;
    }

}
