/*
 * Sign-in request payload of user details, merchant checkout and app-instance identifiers,
 * preferred language, AEM version details and wallet id, each mapped by SerializedName to its JSON
 * key.
 */
package com.sylatix.mp.checkout;

final class SignInRequest {

    @SerializedName(name="userDetails")
    UserDetailsFields userDetails;

    @SerializedName(name="merchantCheckoutIdentifier")
    String merchantCheckoutIdentifier;

    @SerializedName(name="merchantAppInstanceId")
    String merchantAppInstanceId;

    @SerializedName(name="preferredLanguage")
    String preferredLanguage;

    @SerializedName(name="aemDetails")
    AEMVersionDetails aemDetails;

    @SerializedName(name="walletId")
    String walletId;
}
