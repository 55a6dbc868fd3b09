package com.sylatix.mp.checkout;

/**
 * Tells the merchant app how the SDK initialization ended.
 */
public interface MasterpassInitCallback {
    void onInitSuccess();

    void onInitError(MasterpassError error);
}
