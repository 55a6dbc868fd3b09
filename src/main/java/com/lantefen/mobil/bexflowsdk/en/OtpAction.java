package com.lantefen.mobil.bexflowsdk.en;

public enum OtpAction {
    SEND, RESEND
}
