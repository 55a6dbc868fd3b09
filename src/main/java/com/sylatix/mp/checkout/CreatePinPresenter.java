/*
 * Checks a newly chosen PIN and tells the PinView either to show an error or to move on to the
 * next step.
 */
package com.sylatix.mp.checkout;

public class CreatePinPresenter extends BasePinPresenterImpl {

    public CreatePinPresenter(PinView view) {
        super(view);
    }

    @Override
    public void doProcess(byte[] data) {
        // The bytes are decoded with the platform default charset.
        String pin = new String(data);
        if(view != null) {
            // The sequential check runs first, so a PIN that is both sequential and repetitive
            // reports the sequential error; any rejected PIN is also cleared from the view.
            if (isSequential(pin)) {
                view.showError("SEQUENTIAL_PIN_ERROR");
                view.setPinValue("");
            } else if (isRepetitive(pin)) {
                view.showError("REPETITIVE_PIN_ERROR");
                view.setPinValue("");
            } else {
                view.navigateToNext(null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        this.view = null;
    }

    @Override
    public void resetState() {
        view.clearError();
    }

}
