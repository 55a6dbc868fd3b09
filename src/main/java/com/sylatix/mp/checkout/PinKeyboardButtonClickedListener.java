/*
 * Callback fired when a PIN keyboard key is pressed, passing which key as an enum value.
 */
package com.sylatix.mp.checkout;

public interface PinKeyboardButtonClickedListener {
    void onKeyboardClick(PinKeyboardButtonEnum pinKeyboardButtonEnum);
}
