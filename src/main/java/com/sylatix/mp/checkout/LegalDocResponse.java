package com.sylatix.mp.checkout;

import androidx.annotation.Keep;

/**
 * The latest version of a legal document (terms of use or privacy notice).
 */
@Keep
final class LegalDocResponse {
    @SerializedName(name = "reacceptedVersion")
    private String reacceptedVersion;

    String getReacceptedVersion() {
        return reacceptedVersion;
    }
}
