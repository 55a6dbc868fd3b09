/*
 * Immutable carrier for an encrypted payload with its data encryption key, IV and wallet id; the
 * constructor sets all four fields once and nothing changes them.
 */
package com.sylatix.mp.checkout;

import androidx.annotation.Keep;

@Keep
class EncryptedRequest {
    private final String dataEncryptionKey;
    private final String dataEncryptionIV;
    private final String payload;
    private final String walletId;

    EncryptedRequest(String dataEncryptionKey, String dataEncryptionIV, String payload, String walletId) {
        this.dataEncryptionKey = dataEncryptionKey;
        this.dataEncryptionIV = dataEncryptionIV;
        this.payload = payload;
        this.walletId = walletId;
    }
}
