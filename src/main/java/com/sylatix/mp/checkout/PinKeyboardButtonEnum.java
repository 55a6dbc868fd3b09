package com.sylatix.mp.checkout;

/**
 * The keys of the PIN pad.
 */
public enum PinKeyboardButtonEnum {
    BUTTON_0, BUTTON_1, BUTTON_2, BUTTON_3, BUTTON_4, BUTTON_5, BUTTON_6, BUTTON_7, BUTTON_8, BUTTON_9, BUTTON_CLEAR
}
