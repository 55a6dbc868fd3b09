/*
 * A screen contract typed by the value it navigates with, offering navigation, view-model access
 * and several error displays.
 */
package com.sylatix.mp.checkout;

interface WalletView<T> extends BaseView {
    void navigateToNext(T value);

    void showError(String errorMessage);

    void showUserWalletSuspended(String errorMessage);

    void showAccountLockDialog();

    void showNetworkError();

    T getViewModel();

    void showLegalDocVersionFetchError();
}
