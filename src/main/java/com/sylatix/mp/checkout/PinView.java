/*
 * View contract for a PIN screen. Besides the wallet and base view callbacks, it exposes the typed
 * PIN as bytes, toggles back navigation and offers the password, fingerprint and reset-PIN routes.
 */
package com.sylatix.mp.checkout;

public interface PinView <T> extends PinKeyboardButtonClickedListener,
        WalletView<T>, BaseView {
    void setPinValue(String pinTitle);

    void navigateToUsePassword();

    void navigateToFingerprintAuthentication();

    byte[] getEnteredPinBytes();

    void clearError();

    byte[] getPinRequestBytes();

    @Override
    void showError(String message);

    void unblockBackNavigation();

    void blockBackNavigation();

    void showUsePassword();

    void showResetPin();

    void showFingerPrintView();

    void showErrorDialog(String message);

    void navigateToResetPin();

}
