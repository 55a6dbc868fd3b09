/*
 * Holds the accepted privacy policy and terms-of-use versions, plus an app instance id, a secure
 * token and a wallet id. Each field is tagged with a serialized key equal to its own name. The
 * getters and setters copy values straight through without checks, so any field left unset stays
 * null.
 */
package com.sylatix.mp.checkout;

public class UpdateLegalDocsRequest {

    /**
     * The key in the annotation, not the Java field name, is the name this value carries when
     * serialized, so the two must be renamed together.
     */
    @SerializedName(name = "acceptedPrivacyPolicyVersion")
    private String acceptedPrivacyPolicyVersion;

    @SerializedName(name = "acceptedTermsOfUseVersion")
    private String acceptedTermsOfUseVersion;

    @SerializedName(name = "merchantAppInstanceId")
    private String merchantAppInstanceId;

    @SerializedName(name = "secureToken")
    private String secureToken;

    @SerializedName(name = "walletId")
    private String walletId;

    public String getAcceptedPrivacyPolicyVersion() {
        return acceptedPrivacyPolicyVersion;
    }

    public String getAcceptedTermsOfUseVersion() {
        return acceptedTermsOfUseVersion;
    }

    public String getMerchantAppInstanceId() {
        return merchantAppInstanceId;
    }

    public String getSecureToken() {
        return secureToken;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setAcceptedPrivacyPolicyVersion(String acceptedPrivacyPolicyVersion) {
        this.acceptedPrivacyPolicyVersion = acceptedPrivacyPolicyVersion;
    }

    public void setAcceptedTermsOfUseVersion(String acceptedTermsOfUseVersion) {
        this.acceptedTermsOfUseVersion = acceptedTermsOfUseVersion;
    }

    public void setMerchantAppInstanceId(String merchantAppInstanceId) {
        this.merchantAppInstanceId = merchantAppInstanceId;
    }

    public void setSecureToken(String secureToken) {
        this.secureToken = secureToken;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }
}
