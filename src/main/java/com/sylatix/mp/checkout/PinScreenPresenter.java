/*
 * Contract for the logic behind a PIN entry screen.
 */
package com.sylatix.mp.checkout;

public interface PinScreenPresenter {
    /**
     * Takes the entered PIN as raw bytes rather than a String.
     */
    void doProcess(byte[] enteredPin);
    void resetState();

    void doSignout(String walletId);

    void onDestroyView();
}
