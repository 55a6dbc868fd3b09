package com.lantefen.mobil.bexflowsdk.en;

public enum OtpType {
    CARDADD, PAYMENT, REGISTERADD
}
