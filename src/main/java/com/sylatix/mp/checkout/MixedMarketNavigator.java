/*
 * Single-method contract implementers fulfil to navigate to the mixed market.
 */
package com.sylatix.mp.checkout;

interface MixedMarketNavigator {
    void navigateToMixedMarket();
}
