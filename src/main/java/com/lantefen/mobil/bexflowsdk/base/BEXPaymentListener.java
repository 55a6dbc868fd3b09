package com.lantefen.mobil.bexflowsdk.base;

public interface BEXPaymentListener {
    void onSuccess();

    void onFailure(String code, String message);

    void onCanceled();
}
