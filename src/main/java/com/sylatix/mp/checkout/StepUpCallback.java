package com.sylatix.mp.checkout;

interface StepUpCallback extends CheckoutView3<SessionToken> {
    void stepUpSuccess(String tid, String url, String stepUpToken);

    void stepUpFailed();
}
