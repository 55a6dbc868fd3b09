package com.sylatix.mp.checkout;

interface StepUpCallback extends CheckoutView3<SessionToken> {
    void stepUpSuccess(String transactionId, String checkoutResourceUrl, String pairingTransactionId);

    void stepUpFailed();
}
