/*
 * Holds a wallet's details: name, description, logo, login, terms and privacy URLs, card
 * verification status and a nested PasswordPolicy. Each field is tagged with a serialized key
 * equal to its name. The class has getters only, with no setters or constructor that sets values.
 * Several getters are package-private, so only code in this package can read those fields.
 */
package com.sylatix.mp.checkout;

import androidx.annotation.Keep;

@Keep
class WalletDetails {

    @SerializedName(name = "cardVerificationStatus")
    private String cardVerificationStatus;

    @SerializedName(name = "description")
    private String description;

    @SerializedName(name = "loginUrl")
    private String loginUrl;

    @SerializedName(name = "logoUrl")
    private String logoUrl;

    /**
     * A nested object rather than a string; toString prints it through its own toString, or "null"
     * when absent.
     */
    @SerializedName(name = "passwordPolicyDetails")
    private PasswordPolicy passwordPolicyDetails;

    @SerializedName(name = "privacyPolicyUrl")
    private String privacyPolicyUrl;

    @SerializedName(name = "termsAndConditionsUrl")
    private String termsAndConditionsUrl;

    @SerializedName(name = "walletId")
    private String walletId;

    @SerializedName(name = "walletName")
    private String walletName;

    /**
     * Package-private, unlike the description, login URL, logo, policy and name getters.
     */
    String getCardVerificationStatus() {
        return cardVerificationStatus;
    }

    public String getDescription() {
        return description;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public PasswordPolicy getPasswordPolicyDetails() {
        return passwordPolicyDetails;
    }

    String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    String getWalletId() {
        return walletId;
    }

    public String getWalletName() {
        return walletName;
    }

    @Override
    public String toString() {
        // Prints six of the nine fields and leaves out description, loginUrl and walletName; only
        // the two document URLs are wrapped in single quotes.
        return "WalletDetails{" +
                "walletId=" + walletId +
                ", logoUrl=" + logoUrl +
                ", termsAndConditionsUrl='" + termsAndConditionsUrl + '\'' +
                ", privacyPolicyUrl='" + privacyPolicyUrl + '\'' +
                ", passwordPolicy=" + passwordPolicyDetails + '\'' +
                ", cardVerificationStatus=" + cardVerificationStatus +
                '}';
    }
}
