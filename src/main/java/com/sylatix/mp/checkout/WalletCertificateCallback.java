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
        MasterpassSdk.access$4000(sdk, 125, "Failed to retrieve wallet certificate\n" + error.message());
    }

    @Override
    public final void onErrorResponse(ErrorResponse errorResponse) {
        MasterpassSdk.access$4000(sdk, 125, errorResponse.errors.get(0).description);
    }

    @Override
    public final void onSuccess(WalletCertificateResponse response) {
        try {
            String certificateStr = response.certificates.get(0);
            sdk.sessionData.publicKey = CryptoHelper.parsePublicKey(certificateStr);
            CacheHelper.putCached("KEY_WALLET_CERT", certificateStr);
            MasterpassSdk.access$4800(sdk);
            MasterpassSdk.access$4600(sdk);
        } catch (CertificateException e) {
            Log.e(MasterpassSdk.TAG, e.getMessage());
            MasterpassSdk.access$4000(sdk, 125, "Downloaded wallet certificate is not valid");
        }
    }
}
