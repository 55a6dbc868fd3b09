/*
 * Mutable request body for signing in to a wallet with a PIN. It carries merchant and wallet
 * identifiers, language, version details and the PIN under serialized keys.
 */
package com.sylatix.mp.checkout;

final class SignInWithPinRequest {
    @SerializedName (name = "merchantAppInstanceId")
    String merchantAppInstanceId;
    @SerializedName (name = "merchantCheckoutIdentifier")
    String merchantCheckoutIdentifier;
    @SerializedName (name = "preferredLanguage")
    String preferredLanguage;
    @SerializedName (name = "walletId")
    String walletId;
    @SerializedName (name = "aemDetails")
    AEMVersionDetails aemDetails;
    @SerializedName(name = "pin")
    String pin;
}
