/*
 * Final step of initialization: parses the first certificate in the response into
 * sessionData.publicKey, caches the certificate text, marks features as loaded and completes init
 * if the assets are done. Transport errors, server error bodies and an unparseable certificate all
 * end initialization with code 125.
 */
package com.sylatix.mp.checkout;

import android.util.Log;

import java.security.cert.CertificateException;

final class WalletCertificateCallback implements ResponseListener<WalletCertificateResponse, ErrorResponse> {
    final MasterpassSdk sdk;

    WalletCertificateCallback(MasterpassSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onError(MasterpassError error) {
        MasterpassSdk.failInitialization(sdk, 125, "Failed to retrieve wallet certificate\n" + error.message());
    }

    @Override
    public final void onErrorResponse(ErrorResponse errorResponse) {
        // Only the first error's description is passed on.
        MasterpassSdk.failInitialization(sdk, 125, errorResponse.errors.get(0).description);
    }

    @Override
    public final void onSuccess(WalletCertificateResponse response) {
        try {
            String certificateStr = response.certificates.get(0);
            sdk.sessionData.publicKey = CryptoHelper.parsePublicKey(certificateStr);
            // Cached under KEY_WALLET_CERT only after parsing succeeds, so a certificate that
            // fails to parse is never stored.
            CacheHelper.putCached("KEY_WALLET_CERT", certificateStr);
            MasterpassSdk.markFeaturesLoaded(sdk);
            MasterpassSdk.completeInitializationIfReady(sdk);
        } catch (CertificateException e) {
            Log.e(MasterpassSdk.TAG, e.getMessage());
            MasterpassSdk.failInitialization(sdk, 125, "Downloaded wallet certificate is not valid");
        }
    }
}
