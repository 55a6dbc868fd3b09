package com.sylatix.mp.checkout;

import androidx.annotation.Keep;

/**
 * Per-locale settings of the checkout configuration.
 */
@Keep
class Locales {
    @SerializedName(name = "locale")
    private String locale;
    @SerializedName(name = "rememberWallet")
    private boolean rememberWallet;

    String getLocale() {
        return locale;
    }

    boolean isRememberWallet() {
        return rememberWallet;
    }
}
