package com.lantefen.mobil.bexflowsdk.en;

public enum Environment {
    TEST, PREPROD, PROD
}
