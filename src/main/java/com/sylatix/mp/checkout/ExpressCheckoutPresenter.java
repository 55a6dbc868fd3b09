/*
 * Narrows the password checkout presenter by the selected wallet's capabilities. Express checkout
 * needs the EXPRESS_PAIRING capability and the session flag needs DLA, each in addition to the
 * parent's own check.
 */
package com.sylatix.mp.checkout;

final class ExpressCheckoutPresenter extends CheckoutWithPasswordPresenter {
    ExpressCheckoutPresenter(final CheckoutWithPasswordUseCase checkoutUseCase, final UseCaseExecutor useCaseExecutor, final FingerprintToken
            fingerprintToken, final SdkInterface session, final UpdateLegalDocsUseCase legalDocsUseCase, final CheckoutWithTokenInteractor checkoutWithTokenInteractor ) {
        super(checkoutUseCase, useCaseExecutor, fingerprintToken, session, legalDocsUseCase,checkoutWithTokenInteractor);
    }

    @Override
    final boolean isExpressEnabled(final CheckoutViewModel model) {
        return checkoutState.walletSelection.isEnabled(Capability.CapabilityType.EXPRESS_PAIRING) && super.isExpressEnabled(model);
    }

    @Override
    final boolean isSessionFlagSet() {
        return checkoutState.walletSelection.isEnabled(Capability.CapabilityType.DLA) && super.isSessionFlagSet();
    }

    @Override
    final void onResume() {
        // On resume, a wallet without EXPRESS_PAIRING hides express checkout, and a wallet without
        // DLA turns off fingerprint and shows password entry instead.
        if(!checkoutState.walletSelection.isEnabled(Capability.CapabilityType.EXPRESS_PAIRING)){
            view.hideExpressCheckout();
        }
        if(!checkoutState.walletSelection.isEnabled(Capability.CapabilityType.DLA)){
            view.disableFingerPrint();
            view.showPasswordView();
        }
    }
}
