package com.sylatix.mp.checkout;

/**
 * A screen that shows progress while its presenter waits for the wallet server.
 */
interface BaseView<T> {
    void showProgress();

    void hideProgress();
}
