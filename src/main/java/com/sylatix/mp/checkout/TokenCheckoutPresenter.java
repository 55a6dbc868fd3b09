/*
 * Token checkout presenter that ties express pairing, the express checkout prompt and the express
 * checkout option to the capabilities of the wallet in the current session. The base presenter's
 * checks still apply to each of these.
 */
package com.sylatix.mp.checkout;

final class TokenCheckoutPresenter extends CheckoutWithTokenPresenter {
    /**
     * The session is kept here as well as passed to the base class, so wallet capabilities can be
     * read from its session data.
     */
    private SdkInterface session;

    TokenCheckoutPresenter(final SessionStore walletRepository, final ConfigStore preferencesStore, final SdkInterface session,
                           FingerprintAvailability fingerprintAvailability, UseCaseExecutor useCaseExecutor, CheckoutWithTokenInteractor checkoutWithTokenInteractor) {
        super(walletRepository, preferencesStore, session, fingerprintAvailability, useCaseExecutor,checkoutWithTokenInteractor);
        this.session = session;
    }

    @Override
    final boolean isExpressPairingAllowed(final CheckoutWithTokenViewModel model) {
        return session.getSessionData().walletSelection.isEnabled(Capability.CapabilityType.EXPRESS_PAIRING) && super.isExpressPairingAllowed(model);
    }

    @Override
    final boolean isExpressCheckoutPromptNeeded() {
        return session.getSessionData().walletSelection.isEnabled(Capability.CapabilityType.DLA)
            && super.isExpressCheckoutPromptNeeded();
    }

    @Override
    final void onResume() {
        super.onResume();

        // This runs after the base resume on every resume, so the express option is hidden again
        // each time.
        if(!session.getSessionData().walletSelection.isEnabled(Capability.CapabilityType.EXPRESS_PAIRING)){
            view.hideExpressCheckout();
        }
    }
}
