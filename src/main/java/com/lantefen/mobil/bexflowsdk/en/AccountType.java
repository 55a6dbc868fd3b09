package com.lantefen.mobil.bexflowsdk.en;

public enum AccountType {
    TURKISH, CUSTOMER, UNSPECIFIED
}
