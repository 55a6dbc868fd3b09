package com.sylatix.mp.checkout;

final class CheckoutOutcome {
    final boolean success;
    final WalletCheckoutError error;

    CheckoutOutcome(boolean isSuccess, WalletCheckoutError walletCheckoutError) {
        success = isSuccess;
        error = walletCheckoutError;
    }
}
