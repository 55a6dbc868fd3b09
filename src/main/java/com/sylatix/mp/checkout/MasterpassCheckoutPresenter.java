/*
 * Checkout presenter that narrows the base presenter's features by the selected wallet's
 * capabilities. DLA is allowed only when the wallet enables the DLA capability, and express
 * checkout is hidden when the wallet lacks EXPRESS_PAIRING. All collaborators are passed straight
 * to the base class.
 */
package com.sylatix.mp.checkout;

import android.annotation.TargetApi;

final class MasterpassCheckoutPresenter extends BaseCheckoutPresenter {
    MasterpassCheckoutPresenter(final UseCaseExecutor useCaseExecutor, final SessionStore walletRepository,
                                final ConfigStore preferencesStore, final MasterpassCheckoutRequest request,
                                final CheckoutState checkoutState, final FingerprintAvailability fingerprintAvailability,
                                final WalletRegisterAndCheckoutUseCase walletRegisterAndCheckoutUseCase,
                                final WalletRegisterUseCase walletRegisterUseCase, final WalletLookupUseCase
                                    walletLookupUseCase, final SdkInterface session) {
        super(useCaseExecutor, walletRepository, preferencesStore, request, checkoutState, fingerprintAvailability,
            walletRegisterAndCheckoutUseCase, walletRegisterUseCase, walletLookupUseCase, session);
    }

    @Override
    @TargetApi(23)
    final boolean isDlaAllowed() {
        // This short-circuits, so the base check runs only when the wallet enables DLA.
        return checkoutState.walletSelection.isEnabled(Capability.CapabilityType.DLA) && super.isDlaAllowed();
    }

    @Override
    final void applyRestrictions() {
        // Base restrictions are applied first. The express option is then hidden only if a view is
        // attached.
        super.applyRestrictions();
        if (!checkoutState.walletSelection.isEnabled(Capability.CapabilityType.EXPRESS_PAIRING) && view != null) {
            view.hideExpressCheckout();
        }
    }
}
