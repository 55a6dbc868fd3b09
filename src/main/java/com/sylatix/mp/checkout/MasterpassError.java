package com.sylatix.mp.checkout;

/**
 * An error reported to the merchant app: a numeric code and a message.
 */
public final class MasterpassError {
    private final int code;
    private final String message;

    public MasterpassError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
