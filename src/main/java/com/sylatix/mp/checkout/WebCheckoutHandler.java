/*
 * Starts web checkout by building a web wallet URL from the SDK's session request and merchant
 * configuration. It launches WebLoaderActivity with that URL and a ResultReceiver, and the
 * receiver turns result codes into calls on the CompletionCallback. When programmatic checkout is
 * not requested and no wallet is selected, it reports error 108 instead.
 */
package com.sylatix.mp.checkout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class WebCheckoutHandler extends CheckoutStarter {
    private static final String TAG = "gl";
    private final CheckoutState state;
    /**
     * Set only from a non-empty bundle, so its value carries over to later start calls whose
     * bundle is null or empty.
     */
    boolean programmaticWebCheckout;

    WebCheckoutHandler(CheckoutState checkoutState) {
        this.state = checkoutState;
    }

    @Override
    final void start(String flow, final CompletionCallback completionCallback, Bundle bundle) {
        MasterpassCheckoutRequest masterpassCheckoutRequest = MasterpassSdk.getInstance().sessionData.checkoutRequest;
        MasterpassMerchantConfiguration masterpassMerchantConfiguration = MasterpassSdk.getInstance().sessionData.merchantConfig;
        String walletName = "masterpass";
        if (!(bundle == null || bundle.isEmpty())) {
            walletName = bundle.getString("walletName");
            if (walletName == null) {
                walletName = "masterpass";
            }
            // getBoolean yields false when the key is absent.
            this.programmaticWebCheckout = bundle.getBoolean("isProgrammaticWebCheckout");
        }
        String webWalletUrl = WebWalletUrlBuilder.buildWebWalletUrl(this.state, masterpassMerchantConfiguration, masterpassCheckoutRequest);
        if (this.programmaticWebCheckout || this.state.selectedWalletIndex != -1) {
            final String resultWalletName = walletName;
            // new Handler() binds to the calling thread's looper, so start must run on a thread
            // that has one. Result codes other than 0 and 1 trigger no callback.
            ResultReceiver receiver = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == 0) {
                        completionCallback.onComplete();
                        if (WebCheckoutHandler.this.programmaticWebCheckout) {
                            // pairingToken receives the wallet name only after onComplete has
                            // already run.
                            MasterpassSdk.getInstance().pairingToken = resultWalletName;
                        }
                    }
                    if (resultCode == 1) {
                        completionCallback.onError(new MasterpassError(122, "Web browser not found"));
                    }
                    super.onReceiveResult(resultCode, resultData);
                }
            };
            Context context = this.state.merchantConfig.getContext();
            Intent intent = new Intent(context, WebLoaderActivity.class);
            // Needed because the configured context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("web_checkout", webWalletUrl);
            intent.putExtra("checkoutReceiverListener", receiver);
            context.startActivity(intent);
            return;
        }
        completionCallback.onError(new MasterpassError(108, "Web Checkout is not enabled"));
    }
}
