package com.lantefen.mobil.bexflowsdk.en;

public enum ResetChannel {
    PHONE, EMAIL
}
