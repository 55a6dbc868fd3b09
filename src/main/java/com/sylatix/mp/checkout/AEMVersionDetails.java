package com.sylatix.mp.checkout;

/**
 * The locale and versions of the legal documents the customer has seen.
 */
final class AEMVersionDetails {
    @SerializedName(name = "aemLocale")
    private String aemLocale;
    @SerializedName(name = "aemTnCVersion")
    private String aemTnCVersion;
    @SerializedName(name = "aemPrivacyPolicyVersion")
    private String aemPrivacyPolicyVersion;

    void setAemLocale(String aemLocale) {
        this.aemLocale = aemLocale;
    }

    void setAemTnCVersion(String aemTnCVersion) {
        this.aemTnCVersion = aemTnCVersion;
    }

    void setAemPrivacyPolicyVersion(String aemPrivacyPolicyVersion) {
        this.aemPrivacyPolicyVersion = aemPrivacyPolicyVersion;
    }
}
