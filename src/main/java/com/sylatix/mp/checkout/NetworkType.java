package com.sylatix.mp.checkout;

/**
 * A card network the merchant accepts.
 */
public enum NetworkType {
    MASTER, VISA, AMEX, MAESTRO, DINERS, DISCOVER;

    public String getNetworkType() {
        return name();
    }
}
