package com.sylatix.mp.checkout;

/**
 * Registers the PIN of a signed-in wallet.
 */
final class PinRequest {
    @SerializedName(name = "merchantAppInstanceId")
    String uuid;
    @SerializedName(name = "pin")
    String pin;
    @SerializedName(name = "walletId")
    String walletId;
    @SerializedName(name = "secureToken")
    String secureToken;
}
