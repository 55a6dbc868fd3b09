package com.sylatix.mp.checkout;

interface StepUpCallback extends WalletView<SessionToken> {
    void stepUpSuccess(String tid, String url, String stepUpToken);

    void stepUpFailed();
}
