package com.sylatix.mp.checkout;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * A wallet offered in a country, with its sign-in URLs per environment (keyed by lower-case environment).
 */
@Keep
final class AvailableWallets {
    @SerializedName(name = "walletId")
    private String walletId;
    @SerializedName(name = "environments")
    private Map<String, EnvironmentUrls> environments;
    @SerializedName(name = "passwordPolicy")
    private PasswordPolicy passwordPolicy;

    String getWalletId() {
        return walletId;
    }

    Map<String, EnvironmentUrls> getEnvironments() {
        return environments;
    }

    PasswordPolicy getPasswordPolicy() {
        return passwordPolicy;
    }

    @Keep
    static final class EnvironmentUrls {
        @SerializedName(name = "signInUrl")
        String signInUrl;
        @SerializedName(name = "forgotPasswordUrl")
        String forgotPasswordUrl;
    }
}
