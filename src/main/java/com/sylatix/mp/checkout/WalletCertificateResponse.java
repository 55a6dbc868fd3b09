package com.sylatix.mp.checkout;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The wallet server's certificates (Base64 X.509); the first one's key encrypts the wallet requests.
 */
@Keep
final class WalletCertificateResponse {
    @SerializedName(name = "certificates")
    List<String> certificates;
}
