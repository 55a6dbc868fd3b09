package com.sylatix.mp.checkout;

/**
 * A screen that may handle the activity's back press itself.
 */
interface ActivityCallback {
    boolean isBackHandled();
}
