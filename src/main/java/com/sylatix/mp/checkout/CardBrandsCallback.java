/*
 * Handles the card-brand BIN configuration response: on success the brand BIN list goes into the
 * session, and on error it only logs. Either way it moves on to the wallet certificate fetch, so a
 * failure here does not stop initialization.
 */
package com.sylatix.mp.checkout;

import android.util.Log;

final class CardBrandsCallback implements ResultHandler {

    final MasterpassSdk sdk;

    CardBrandsCallback(MasterpassSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onSuccess(Object result) {
        BinConfiguration config = (BinConfiguration) result;
        sdk.sessionData.paymentCardList = config.global.getCardBrandBins();
        sdk.fetchWalletCertificate();
    }

    @Override
    public final void onError(MasterpassError error) {
        Log.e(MasterpassSdk.TAG, "Unable to fetch card brand configuration");
        sdk.fetchWalletCertificate();
    }
}
