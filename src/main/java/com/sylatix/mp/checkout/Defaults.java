/*
 * Holds the rememberWallet default under the key named in its annotation, and @Keep keeps code
 * shrinking from removing it.
 */
package com.sylatix.mp.checkout;

import androidx.annotation.Keep;

@Keep
class Defaults {
    @SerializedName(name = "rememberWallet")
    private boolean rememberWallet;

    boolean isRememberWallet() {
        return rememberWallet;
    }

    void setRememberWallet(boolean rememberWallet) {
        this.rememberWallet = rememberWallet;
    }
}
