package com.lantefen.mobil.bexflowsdk.base;

public interface BEXPaymentQRListener {
    void onSuccess(String tokenizedCardNo, String ticket, String cardToken);

    void onFailure(String code, String message);

    void onCanceled();
}
