/*
 * Handles the checkout config response, the first step of the chain that goes on to card brands
 * and then the wallet certificate; an error ends initialization with code 107.
 */
package com.sylatix.mp.checkout;

final class CheckoutConfigCallback implements ResultHandler {

    final MasterpassSdk sdk;

    CheckoutConfigCallback(MasterpassSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onError(MasterpassError error) {
        MasterpassSdk.failInitialization(sdk, 107,
                "We failed to retrieve eligible wallets. It is possible that you can retry initialization successfully.");
    }

    @Override
    public final void onSuccess(Object result) {
        CheckoutConfig config = (CheckoutConfig) result;

        // A null or empty country list leaves the previously stored available wallets in place.
        if (config.countries != null && !config.countries.isEmpty()) {
            sdk.sessionData.availableWallets = config.countries;
        }
        // availableWallets and globalConfig must be set before updateWalletSelection reads them,
        // and fetchCardBrands comes last so the next request starts only after the selection is
        // built.
        sdk.sessionData.isPinRequired = config.settings.isInitializePairingRequired();
        sdk.sessionData.globalConfig = config.globalConfig;
        MasterpassSdk.updateWalletSelection(sdk);
        sdk.fetchCardBrands();
    }
}
