/*
 * Drives a one-time-code entry screen: it binds existing views, counts down the code's lifetime,
 * submits the typed code, and leaves the network calls to subclasses through onSubmit and
 * onResend. The constructor stores the views and the OTP, sets the state to SEND and calls
 * setupScreen, which wires listeners, fills the labels, clears and length-limits the input and
 * starts a Timer. When the lifetime runs out, the state flips to RESEND, so the same button and
 * auto-submit path then ask for a new code. After a resend, subclasses swap in the new otp, set
 * otpState back to SEND, count the resend and call setupScreen again.
 */
package com.lantefen.mobil.bexflowsdk.registration;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.en.OtpAction;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.OTP;
import com.lantefen.mobil.bexflowsdk.ui.ac.OB;
import com.lantefen.mobil.bexflowsdk.util.KeyboardUtils;
import com.lantefen.mobil.bexflowsdk.util.TextUtil;
import com.lantefen.mobil.bexflowsdk.widget.dialog.AlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Timer;
import java.util.TimerTask;

public abstract class OtpController {
    /**
     * Incremented for each valid code submitted in SEND state; setupScreen resets it to zero, so
     * it counts submissions for the current code only.
     */
    protected int sendCount = 0;
    /**
     * Limit checked against resendCount in submitOtp; once resendCount reaches it, a resend
     * request shows a blocking dialog whose dismissal finishes the activity.
     */
    protected int maxRetries = 3;
    /**
     * Not changed in this class; a subclass increments it after a successful resend, and
     * setupScreen shows the resend toast when it is positive.
     */
    protected int resendCount = 0;

    protected AppCompatTextView msisdnLabel,
            timerLabel;

    protected TextInputLayout otpLayout;

    protected AppCompatEditText otpInput;

    protected AppCompatTextView referenceLabel, senderLabel;

    protected AppCompatButton actionButton;

    /**
     * Code lifetime in milliseconds, derived in setupScreen from the OTP's expiration time in
     * seconds; for example, 180 becomes 180000.
     */
    protected int expirationMillis;
    /**
     * Milliseconds counted since the countdown started, advanced by 1000 on each tick; the time
     * shown is expirationMillis minus this value.
     */
    protected long remainingMillis;

    /**
     * Holds both countdown tasks, so cancelling it stops the per-second tick and the expiry task
     * together.
     */
    protected Timer timer;
    /**
     * In SEND, the button and auto-submit verify the typed code; in RESEND, they request a new
     * code.
     */
    protected OtpAction otpState;

    protected OB activity;
    protected OTP otp;

    public OtpController(OB activity,
                         AppCompatTextView msisdnLabel,
                         AppCompatTextView timerLabel,
                         TextInputLayout otpLayout,
                         AppCompatEditText otpInput,
                         AppCompatTextView referenceLabel,
                         AppCompatTextView senderLabel,
                         AppCompatButton submitButton,
                         Toolbar otpToolbar,
                         OTP otp) {

        this.msisdnLabel = msisdnLabel;
        this.timerLabel = timerLabel;
        this.otpLayout = otpLayout;
        this.otpInput = otpInput;
        this.referenceLabel = referenceLabel;
        this.senderLabel = senderLabel;
        this.actionButton = submitButton;
        this.activity = activity;
        this.otp = otp;

        // Must be set before setupScreen, which picks the button label from this state.
        otpState = OtpAction.SEND;

        setupScreen();
    }

    /**
     * Also runs after each successful resend with a fresh otp: it recomputes the lifetime, resets
     * sendCount, clears the input and restarts the countdown.
     */
    void setupScreen() {
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears a validation error left by isOtpValid.
                otpLayout.setErrorEnabled(false);
                otpLayout.setError(null);

                // Auto-submits once the typed length equals the expected code length; with a
                // 6-digit code, the sixth digit calls submitOtp with no button press. In RESEND
                // state, the same call requests a new code instead.
                if (s.length() == otp.getOtpCodeLength()) {
                    submitOtp();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOtp();
            }
        });

        // Only a counted resend shows this toast, so the first setup stays silent.
        if (resendCount > 0) {
            Toast.makeText(activity, R.string.bxflow_otp_resend_info, Toast.LENGTH_SHORT).show();
        }

        // Seconds to milliseconds, in int arithmetic; must precede startCountdown, which schedules
        // from this value.
        expirationMillis = otp.getExpirationTime() * 1000;

        sendCount = 0;

        // Also clears the input and resets its length filter; that clearing fires the text watcher
        // with length 0, which does not auto-submit for a nonzero code length.
        updateMsisdnWarning();
        referenceLabel.setText(activity.getString(R.string.bxflow_referenceText, otp.getRefNum()));
        updateSenderText();

        // startCountdown sets a label that the next statement overwrites.
        startCountdown();

        // After construction or a resend, otpState is SEND here, so the send label shows.
        actionButton.setText(activity.getString((otpState == OtpAction.SEND)
                ? R.string.bxflow_send_label : R.string.bxflow_resend_otp));

        KeyboardUtils.showKeyboard(otpInput);
    }

    public abstract void onSubmit();

    public abstract void onResend();

    /**
     * Switches to resend mode once the code expires and updates the countdown every second.
     */
    private void startTimer(final long firstDelay) {
        // Cancels any earlier timer, so a repeated setupScreen does not leave two countdowns
        // running.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        // Starts one second before firstDelay because the tick adds 1000 before it displays; with
        // firstDelay 0 and 180000 ms, the first tick shows 03:00.
        remainingMillis = -1000L + firstDelay;

        // The one-shot expiry task fires after expirationMillis minus firstDelay. It cancels the
        // whole timer, which also stops the tick, and switches to RESEND on the UI thread, since
        // Timer tasks run on a background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelTimer();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enableResend();
                    }
                });
            }
        }, expirationMillis - firstDelay);

        // Runs at once and then every second. For example, with 180000 ms, the third tick sets
        // remainingMillis to 2000, leaving 178000 ms, which is 2 minutes 58 seconds and shows as
        // 02:58.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                remainingMillis += 1000L;

                int remainingSeconds = (int) (expirationMillis - remainingMillis);
                // Integer division drops partial seconds before splitting the value into minutes
                // and seconds.
                final int minutes = (remainingSeconds / 1000) / 60;
                final int seconds = (remainingSeconds / 1000) % 60;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pads each part with a zero to two digits, so 2 and 5 show as 02:05.
                        timerLabel.setText(((minutes <= 9) ? ("0" + minutes) : minutes)
                                + ":" + ((seconds <= 9) ? ("0" + seconds) : seconds));
                    }
                });
            }
        }, 0, 1000L);
    }

    private void enableResend() {
        // The tick may not reach zero before the expiry task cancels it, so zero is written here
        // directly.
        timerLabel.setText("00:00");
        actionButton.setText(R.string.bxflow_resend_otp);
        otpState = OtpAction.RESEND;
    }

    private boolean isOtpValid() {
        // Checks only the length against the expected code length; the error set on the layout is
        // cleared by the next edit.
        if (otpInput.length() != otp.getOtpCodeLength()) {
            otpLayout.setError(activity.getString(R.string.bxflow_validator_message_non_valid_otp));
            return false;
        }
        return true;
    }

    /**
     * In SEND state, a wrong length only shows the layout error. In RESEND, onResend runs while
     * resendCount is below maxRetries, which with 3 allows counts 0, 1 and 2. Beyond that, a
     * dialog that cannot be cancelled finishes the activity when dismissed.
     */
    private void submitOtp() {
        KeyboardUtils.hideKeyboard(otpInput);
        if (otpState == OtpAction.SEND && isOtpValid()) {
            sendCount++;
            // Progress is shown here and hidden by the subclass callbacks that follow onSubmit or
            // onResend.
            activity.showProgress();
            onSubmit();
        } else if (otpState == OtpAction.RESEND) {
            if (resendCount < maxRetries) {
                activity.showProgress();
                onResend();
            } else {
                new AlertDialogBuilder(activity)
                        .setTitle(R.string.bxflow_error_title)
                        .setCancelable(false)
                        .setMessage(R.string.bxflow_otp_retry_limit_exceeded)
                        .setPositiveButton(R.string.bxflow_dialog_ok, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                activity.finish();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Clears the input and limits it to the OTP code length.
     */
    private void resetInput() {
        otpInput.setText("");
        // The length filter falls back to 8 when there is no OTP; otherwise it uses the code
        // length.
        otpInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter((otp == null) ? 8 : otp.getOtpCodeLength())});
    }

    private void updateSenderText() {
        // Uses the OTP's bank name when it is present and non-empty, otherwise a fixed fallback
        // text.
        senderLabel.setText(activity.getString(R.string.bxflow_senderText,
                (otp != null && !TextUtil.isEmptyString(otp.getBank())) ? otp.getBank() : "Bankanız"));
    }

    private void updateMsisdnWarning() {
        // A zero code length leaves the input and its filter untouched.
        if (otp.getOtpCodeLength() != 0) {
            resetInput();
        }

        String msisdn = otp.getMsisdn();

        // Without a number, a warning text that has no number in it is shown.
        if (TextUtil.isEmptyString(msisdn)) {
            this.msisdnLabel.setText(activity.getString(R.string.bxflow_otp_label_warning1_part2));
            return;
        }

        // Drops a leading zero from an 11-character number, then masks characters 3 to 5 when at
        // least 10 remain: "01234567890" becomes "1234567890", then "123***7890".
        if (msisdn.length() == 11 && msisdn.charAt(0) == '0') {
            msisdn = msisdn.substring(1);
        }
        if (msisdn.length() >= 10) {
            msisdn = msisdn.substring(0, 3) + "***"
                    + msisdn.substring(6, msisdn.length());
        }
        this.msisdnLabel.setText(activity.getString(R.string.bxflow_otp_label_warning1_part1, msisdn));
    }

    private void startCountdown() {
        actionButton.setText(R.string.bxflow_complete_job);
        startTimer(0);
    }

    /**
     * Shared by the expiry task and stopTimer; setting the field to null tells startTimer that
     * nothing is running.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void close() {
        KeyboardUtils.hideKeyboard(otpInput);
        activity.finish();
    }

    /**
     * The caller's listener decides what happens on dismissal; this dialog does not touch the
     * input.
     */
    public void showMessageDialog(String message, DialogInterface.OnDismissListener dismissListener) {
        new AlertDialogBuilder(activity)
                .setTitle(R.string.bxflow_error_title)
                .setMessage(message)
                .setPositiveButton(R.string.bxflow_dialog_ok, null)
                .setOnDismissListener(dismissListener)
                .show();
    }

    /**
     * Routes a server error to showErrorDialog; shouldHalt decides whether dismissal ends the
     * activity or returns to input.
     */
    public void showFlowError(String error, String message, boolean shouldHalt) {
        showErrorDialog(message, shouldHalt);
    }

    /**
     * On dismissal, the input is cleared and its length filter set again; a non-halting error
     * reopens the keyboard for retyping.
     */
    public void showErrorDialog(String message, boolean shouldHalt) {
        new AlertDialogBuilder(activity)
                .setTitle(R.string.bxflow_error_title)
                .setMessage(message)
                .setPositiveButton(R.string.bxflow_dialog_ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        resetInput();
                        if (shouldHalt)
                            activity.finish();
                        else
                            KeyboardUtils.showKeyboard(otpInput);
                    }
                })
                .show();
    }

    /**
     * Like showErrorDialog, but a halting error marked notApproved sets result code 2009 before
     * finishing, so the caller can tell it apart from other halts.
     */
    public void showErrorDialogWithResult(String message, boolean shouldHalt, boolean notApproved) {
        new AlertDialogBuilder(activity)
                .setTitle(R.string.bxflow_error_title)
                .setMessage(message)
                .setPositiveButton(R.string.bxflow_dialog_ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        resetInput();
                        if (shouldHalt) {
                            if (notApproved)
                                activity.setResult(2009);
                            activity.finish();
                        } else
                            KeyboardUtils.showKeyboard(otpInput);
                    }
                })
                .show();
    }

    /**
     * Public entry to cancelTimer; subclasses extend it to drop their own pending work.
     */
    public void stopTimer() {
        cancelTimer();
    }
}
