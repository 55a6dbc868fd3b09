package com.sylatix.mp.checkout;

/**
 * Whether the server compared the legal-document versions the customer accepted.
 */
final class AgreementVersionData {
    @SerializedName(name = "versionCheckPerformed")
    boolean versionCheckPerformed;
    @SerializedName(name = "userPrefferedLanguage")
    private String userPrefferedLanguage;
    @SerializedName(name = "userAcceptedVersionTNC")
    private String userAcceptedVersionTNC;
    @SerializedName(name = "userAcceptedVersionPrivacyPolicy")
    private String userAcceptedVersionPrivacyPolicy;

    boolean isVersionCheckPerformed() {
        return versionCheckPerformed;
    }

    String getUserPrefferedLanguage() {
        return userPrefferedLanguage;
    }

    String getUserAcceptedVersionTNC() {
        return userAcceptedVersionTNC;
    }

    String getUserAcceptedVersionPrivacyPolicy() {
        return userAcceptedVersionPrivacyPolicy;
    }
}
