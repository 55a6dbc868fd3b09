package com.lantefen.mobil.bexflowsdk.en;

public enum ApprovalStatus {
    APPROVED("APPROVED"), NONCE_SENT("NONCE_SENT");

    private final String value;

    ApprovalStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
