package com.sylatix.mp.checkout;

/**
 * The answer to registerpin.
 */
final class PinResponse {
    @SerializedName(name = "message")
    String message;
}
