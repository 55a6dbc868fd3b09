package com.sylatix.mp.checkout;

/**
 * The rules the PIN screens share: a PIN may not run in sequence (1234, 9876) nor repeat one digit (1111).
 */
abstract class BasePinPresenterImpl implements PinScreenPresenter {
    PinView view;
    boolean pinMismatch;

    BasePinPresenterImpl(PinView view) {
        this.view = view;
    }

    final boolean isSequential(String pin) {
        return steps(pin, 1) || steps(pin, -1);
    }

    final boolean isRepetitive(String pin) {
        return steps(pin, 0);
    }

    private static boolean steps(String pin, int step) {
        for (int i = 1; i < pin.length(); i++) {
            if (pin.charAt(i) - pin.charAt(i - 1) != step) {
                return false;
            }
        }
        return pin.length() > 1;
    }

    @Override
    public void doSignout(String countryCode) {
    }
}
