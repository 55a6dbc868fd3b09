package com.sylatix.mp.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylatix.mp.checkout.merchant.R;

/**
 * The PIN screens' pad: it collects four digits and hands them to the screen's presenter, shows the presenter's
 * error in place of the pad, and offers the reset-PIN, use-password and fingerprint options the screen asks for.
 */
abstract class BasePinFragment<T> extends BaseWalletFragment<T> implements PinView<T>, View.OnTouchListener {
    static final int PIN_LENGTH = 4;
    private static final int[] KEYS = {R.id.pin_key_0, R.id.pin_key_1, R.id.pin_key_2, R.id.pin_key_3, R.id.pin_key_4,
            R.id.pin_key_5, R.id.pin_key_6, R.id.pin_key_7, R.id.pin_key_8, R.id.pin_key_9, R.id.pin_key_clear};

    String pinBuffer = "";
    boolean backHandled;
    TextView errorText;
    TextView titleView;
    View pinPad;
    private TextView pinDots;
    PinScreenPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stringProvider = TextCache.getInstance();
        view.setOnTouchListener(this);
        titleView = view.findViewById(R.id.textview_pin_header);
        errorText = view.findViewById(R.id.pin_error);
        pinPad = view.findViewById(R.id.pin_pad);
        pinDots = view.findViewById(R.id.pin_dots);
        for (int i = 0; i < KEYS.length; i++) {
            final PinKeyboardButtonEnum key = PinKeyboardButtonEnum.values()[i];
            view.findViewById(KEYS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKeyboardClick(key);
                }
            });
        }
        view.findViewById(R.id.pin_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToResetPin();
            }
        });
        view.findViewById(R.id.pin_use_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToUsePassword();
            }
        });
        view.findViewById(R.id.pin_fingerprint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToFingerprintAuthentication();
            }
        });
    }

    @Override
    public void onKeyboardClick(PinKeyboardButtonEnum key) {
        if (errorText != null && errorText.getVisibility() == View.VISIBLE) {
            presenter.resetState();
        }
        if (key == PinKeyboardButtonEnum.BUTTON_CLEAR) {
            setPinValue(pinBuffer.isEmpty() ? "" : pinBuffer.substring(0, pinBuffer.length() - 1));
        } else if (pinBuffer.length() < PIN_LENGTH) {
            setPinValue(pinBuffer + key.ordinal());
            if (pinBuffer.length() == PIN_LENGTH) {
                presenter.doProcess(getPinRequestBytes());
            }
        }
    }

    @Override
    public void setPinValue(String pin) {
        pinBuffer = pin;
        if (pinDots != null) {
            pinDots.setText(new String(new char[pin.length()]).replace('\0', '●'));
        }
    }

    @Override
    public void clearError() {
        setPinValue("");
        errorText.setVisibility(View.GONE);
        pinPad.setVisibility(View.VISIBLE);
    }

    @Override
    public byte[] getPinRequestBytes() {
        return pinBuffer.getBytes();
    }

    @Override
    public void blockBackNavigation() {
        backHandled = true;
    }

    public boolean isBackHandled() {
        return backHandled;
    }

    @Override
    public void unblockBackNavigation() {
        backHandled = false;
    }

    @Override
    public void showResetPin() {
        showOption(R.id.pin_reset, R.string.text_reset_pin);
    }

    @Override
    public void showUsePassword() {
        showOption(R.id.pin_use_password, R.string.text_use_password);
    }

    @Override
    public void showFingerPrintView() {
        getView().findViewById(R.id.pin_fingerprint).setVisibility(View.VISIBLE);
    }

    private void showOption(int id, int text) {
        TextView option = getView().findViewById(id);
        SpanUtils.setUnderlinedText(option, stringProvider.getText(text));
        option.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorDialog(String message) {
        CheckoutDialog.Builder builder = new CheckoutDialog.Builder(getContext(), "mexErrorDialog");
        builder.title = stringProvider.getText(R.string.error_dialog_title);
        builder.message = message;
        builder.listener = new CheckoutDialogListener();
        builder.build().show();
    }

    @Override
    public void showProgress() {
        ProgressDialogFragment.showProgress(getParentFragmentManager());
    }

    @Override
    public void hideProgress() {
        ProgressDialogFragment.dismissProgress();
    }

    // The PIN screen lies over the password screen: it keeps the touches from reaching it.
    // A touch after an error brings the pad back.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (errorText.getVisibility() == View.VISIBLE) {
            presenter.resetState();
        }
        return true;
    }

    @Override
    public void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
        pinPad.setVisibility(View.GONE);
    }

    // The options below are offered only by the screens that show them (showResetPin, showUsePassword...).
    @Override
    public void navigateToResetPin() {
    }

    @Override
    public void navigateToUsePassword() {
    }

    @Override
    public void navigateToFingerprintAuthentication() {
    }
}
