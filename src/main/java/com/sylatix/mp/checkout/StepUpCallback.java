/*
 * Wallet view that is told whether a step-up verification succeeded or failed.
 */
package com.sylatix.mp.checkout;

interface StepUpCallback extends WalletView<SessionToken> {
    void stepUpSuccess(String transactionId, String checkoutResourceUrl, String pairingTransactionId);

    void stepUpFailed();
}
