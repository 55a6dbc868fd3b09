package com.sylatix.mp.checkout;

interface CheckoutView3<T> extends BaseView {
    void navigateToNext(T value);

    void showError(String errorMessage);

    void showUserWalletSuspended(String errorMessage);

    void showAccountLockDialog();

    void showNetworkError();

    T getViewModel();

    void showLegalDocVersionFetchError();
}
