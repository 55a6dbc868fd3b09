package com.sylatix.mp.checkout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sylatix.mp.checkout.merchant.R;

/**
 * A screen that takes a 4-digit PIN (fragment_pin_screen) and hands it to its presenter once complete.
 */
abstract class BasePinFragment<T> extends BaseWalletFragment<T>
        implements PinView<T>, ActivityCallback, View.OnTouchListener {
    static final int PIN_LENGTH = 4;

    String pinEntry = "";
    TextView titleText;
    TextView usePasswordLink;
    TextView resetPinLink;
    TextView pinErrorText;
    View pinErrorLayout;
    EditText pinInput;
    PinScreenPresenter cardEntryView;
    boolean backHandled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin_screen, container, false);
    }

    // Bound here so that screens inflating fragment_pin_screen themselves (CreatePinFragment) get the pad too.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resources = TextCache.getInstance();
        titleText = view.findViewById(R.id.textview_pin_header);
        usePasswordLink = view.findViewById(R.id.textview_use_password);
        resetPinLink = view.findViewById(R.id.textview_reset_pin);
        pinErrorText = view.findViewById(R.id.textview_pin_error);
        pinErrorLayout = view.findViewById(R.id.layout_pin_hint);
        pinInput = view.findViewById(R.id.editText_pin);
        // a PIN is not kept for a screen that comes back from the back stack (it would be sent again)
        pinInput.setSaveEnabled(false);
        resetPinLink.setOnClickListener(link -> navigateToResetPin());
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                pinEntry = s.toString();
                if (pinEntry.length() > 0) {
                    clearError();
                }
                if (pinEntry.length() == PIN_LENGTH && cardEntryView != null) {
                    cardEntryView.doProcess(getPinRequestBytes());
                }
            }
        });
    }

    @Override
    public void showError(String message) {
        pinErrorText.setText(message);
        pinErrorText.setVisibility(View.VISIBLE);
        pinErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        KeyboardUtils.hideKeyboard(view);
        return false;
    }

    @Override
    public boolean isBackHandled() {
        return backHandled;
    }

    @Override
    public void onKeyboardClick(PinKeyboardButtonEnum button) {
        if (button == PinKeyboardButtonEnum.BUTTON_CLEAR) {
            setPinValue(pinEntry.isEmpty() ? "" : pinEntry.substring(0, pinEntry.length() - 1));
        } else {
            setPinValue(pinEntry + button.ordinal());
        }
    }

    @Override
    public void setPinValue(String pin) {
        pinInput.setText(pin);
    }

    @Override
    public byte[] getPinRequestBytes() {
        return pinEntry.getBytes();
    }

    @Override
    public void clearError() {
        pinErrorText.setVisibility(View.GONE);
        pinErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorDialog(String message) {
        showError(message);
    }

    @Override
    public void showUsePassword() {
        usePasswordLink.setText(resources.getText(R.string.text_use_password));
        usePasswordLink.setVisibility(View.VISIBLE);
    }

    @Override
    public void showResetPin() {
        resetPinLink.setText(resources.getText(R.string.text_reset_pin));
        resetPinLink.setVisibility(View.VISIBLE);
    }

    @Override
    public void navigateToUsePassword() {
        usePasswordLink.performClick();
    }

    @Override
    public void navigateToFingerprintAuthentication() {
    }

    // Offered only by the screens that show the reset-PIN link (they override it).
    @Override
    public void navigateToResetPin() {
    }

    @Override
    public void showFingerPrintView() {
    }

    @Override
    public void blockBackNavigation() {
        backHandled = true;
    }

    @Override
    public void unblockBackNavigation() {
        backHandled = false;
    }

    @Override
    public void showProgress() {
        ProgressDialogFragment.showProgress(getActivity().getSupportFragmentManager());
    }

    @Override
    public void hideProgress() {
        ProgressDialogFragment.dismissProgress();
    }
}
