package com.sylatix.mp.checkout;

/**
 * A screen that may keep the host activity from going back (while its request runs).
 */
interface ActivityCallback {
    boolean isBackHandled();
}
