package com.sylatix.mp.checkout;

/**
 * The browser package that serves custom tabs, found once per process.
 */
final class CustomTabs {
    static String packageNameToUse;
}
