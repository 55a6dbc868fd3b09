package com.sylatix.mp.checkout;

/**
 * A pair of terms-of-use and privacy-policy versions.
 */
final class LegalDocsInfo {
    private final String tncVersion;
    private final String ppVersion;

    LegalDocsInfo(String tncVersion, String ppVersion) {
        this.tncVersion = tncVersion;
        this.ppVersion = ppVersion;
    }

    String getTncVersion() {
        return tncVersion;
    }

    String getPpVersion() {
        return ppVersion;
    }
}
