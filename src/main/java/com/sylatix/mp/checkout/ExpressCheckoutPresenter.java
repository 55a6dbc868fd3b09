package com.sylatix.mp.checkout;

final class ExpressCheckoutPresenter extends CheckoutWithPasswordPresenter {
    ExpressCheckoutPresenter(final CheckoutWithPasswordUseCase checkoutUseCase, final UseCaseExecutor useCaseExecutor, final FingerprintToken
            fingerprintToken, final SdkInterface session, final UpdateLegalDocsUseCase legalDocsUseCase, final CheckoutWithTokenInteractor checkoutWithTokenInteractor ) {
        super(checkoutUseCase, useCaseExecutor, fingerprintToken, session, legalDocsUseCase,checkoutWithTokenInteractor);
    }

    @Override
    final boolean isExpressEnabled(final CheckoutViewModel model) {
        return merchantConfig.walletSelection.isEnabled(Capability.CapabilityType.EXPRESS_PAIRING) && super.isExpressEnabled(model);
    }

    @Override
    final boolean isSessionFlagSet() {
        return merchantConfig.walletSelection.isEnabled(Capability.CapabilityType.DLA) && super.isSessionFlagSet();
    }

    @Override
    final void onResume() {
        if(!merchantConfig.walletSelection.isEnabled(Capability.CapabilityType.EXPRESS_PAIRING)){
            view.hideExpressCheckout();
        }
        if(!merchantConfig.walletSelection.isEnabled(Capability.CapabilityType.DLA)){
            view.disableFingerPrint();
            view.showPasswordView();
        }
    }
}
