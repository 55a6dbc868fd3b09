package com.sylatix.mp.checkout;

/**
 * Whether the server compared the legal-document versions the customer accepted.
 */
final class AgreementVersionData {
    @SerializedName(name = "versionCheckPerformed")
    boolean versionCheckPerformed;

    boolean isVersionCheckPerformed() {
        return versionCheckPerformed;
    }
}
