/*
 * Click handler for the checkout button: clears any earlier wallet choice in the session, then
 * starts checkout with the checkout type that was fixed when the button was created.
 */
package com.sylatix.mp.checkout;

final class CheckoutButtonListener implements MasterpassButton.OnCheckoutListener {

    final MasterpassSdk sdk;
    final int checkoutType;

    CheckoutButtonListener(MasterpassSdk sdk, int checkoutType) {
        this.sdk = sdk;
        this.checkoutType = checkoutType;
    }

    @Override
    public final void onCheckout() {
        sdk.sessionData.hasSelectedWallet = false;
        sdk.startCheckout(checkoutType);
    }
}
