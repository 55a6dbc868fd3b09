package com.sylatix.mp.checkout;

/**
 * A screen that shows the result of its presenter's server calls.
 */
interface Result<T> extends WalletView<T> {
}
