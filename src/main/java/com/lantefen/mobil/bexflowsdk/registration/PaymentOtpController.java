/*
 * Completes a payment by verifying a one-time code and then, when needed, polling an approval
 * status until it resolves. onSubmit sends the typed code along with the session token, the order
 * id and a path built from the session's user path and nonce. A success either finishes with
 * RESULT_OK or schedules pollNonceStatus on a Handler. onResend repeats the stored payment start
 * request to obtain a new OTP and resets the base screen through setupScreen. Polling reschedules
 * itself with a growing delay kept in the shared AnimationConfig.duration, and stopTimer removes
 * polls not yet started.
 */
package com.lantefen.mobil.bexflowsdk.registration;

import android.app.Activity;
import android.os.Handler;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.en.ApprovalStatus;
import com.lantefen.mobil.bexflowsdk.en.OtpAction;
import com.lantefen.mobil.bexflowsdk.network.FlowCallback;
import com.lantefen.mobil.bexflowsdk.network.RetrofitProvider;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.error.FlowError;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.payment.PaymentStartData;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.PaymentStartRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.PaymentVerifyRequest;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.NonceResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.PaymentStartResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.PaymentVerifyResponse;
import com.lantefen.mobil.bexflowsdk.ui.ac.FlowSession;
import com.lantefen.mobil.bexflowsdk.ui.ac.OB;
import com.lantefen.mobil.bexflowsdk.util.AnimationConfig;
import com.google.android.material.textfield.TextInputLayout;

public class PaymentOtpController
        extends OtpController {
    /**
     * Bound to the looper of the constructing thread; both delayed poll starts are posted here,
     * and stopTimer clears them all.
     */
    private final Handler handler = new Handler();

    private PaymentStartRequest startRequest;
    private long lastVerifyTime;

    public PaymentOtpController(OB activity,
                                AppCompatTextView msisdnLabel,
                                AppCompatTextView timerLabel,
                                TextInputLayout otpLayout,
                                AppCompatEditText otpInput,
                                AppCompatTextView referenceLabel,
                                AppCompatTextView senderLabel,
                                AppCompatButton submitButton,
                                Toolbar otpToolbar,
                                PaymentStartData paymentStartData,
                                PaymentStartRequest paymentStartRequest) {
        // The OTP inside the payment start data drives the base screen's countdown, labels and
        // length checks.
        super(activity, msisdnLabel, timerLabel, otpLayout, otpInput, referenceLabel, senderLabel, submitButton, otpToolbar, paymentStartData.getOtp());
        this.startRequest = paymentStartRequest;
        // Marks the stored request as a retry once, before onResend, its only user here, sends it.
        this.startRequest.setRetry(true);
    }

    @Override
    public void onResend() {
        // A resend reuses the original start request with the current session token, order id and
        // formatted path.
        RetrofitProvider.getService().requestPaymentStart(startRequest, FlowSession.getInstance().getToken(),
                FlowSession.getInstance().getOrderId(),
                activity.getString(R.string.bxflow_pym_p,
                        FlowSession.getInstance().getUserPath(),
                        FlowSession.getInstance().getNonce()),
                activity.getString(R.string.bxflow_param_name_start)).enqueue(new FlowCallback<PaymentStartResponse>(activity) {
            @Override
            public void onFlowError(FlowError error) {
                // A failed resend does not halt, so the screen stays in RESEND and the user can
                // try again.
                activity.hideProgress();
                showFlowError(error.getStatus(), error.getError(), false);
            }

            @Override
            public void onSuccess(PaymentStartResponse response) {
                // Order matters: the count is raised and the state returned to SEND before
                // setupScreen, so the screen shows the resend toast and the send label, then
                // restarts the countdown for the new OTP.
                resendCount++;
                otp = response.getData().getOtp();
                otpState = OtpAction.SEND;
                setupScreen();
                activity.hideProgress();
            }
        });
    }

    @Override
    public void onSubmit() {
        // The verify request carries the current input text, which the base class has already
        // checked for length.
        RetrofitProvider.getService()
                .requestPaymentVerify(new PaymentVerifyRequest(otpInput.getText().toString()),
                        FlowSession.getInstance().getToken(),
                        FlowSession.getInstance().getOrderId(),
                        activity.getString(R.string.bxflow_pym_p,
                                FlowSession.getInstance().getUserPath(),
                                FlowSession.getInstance().getNonce()),
                        activity.getString(R.string.bxflow_param_name_verify))
                .enqueue(new FlowCallback<PaymentVerifyResponse>(activity) {
                    @Override
                    public void onFlowError(FlowError error) {
                        activity.hideProgress();
                        // Halts (finishes the activity on dismissal) when the status equals either
                        // of two status strings from resources, or when the error reports a failed
                        // vpos; other errors keep the screen for retyping.
                        showFlowError(error.getStatus(), error.getError(), activity.getString(R.string.bxflow_error_otp_retry_finished).equals(error.getStatus())
                                || activity.getString(R.string.bxflow_error_otp_already_approved).equals(error.getStatus()) || error.isVposFailed());
                    }

                    @Override
                    public void onSuccess(PaymentVerifyResponse response) {
                        // Progress stays visible through polling and is hidden only when a final
                        // outcome arrives.
                        if (response.getData().isNonceAvailable()) {
                            // Resets the shared delay to 700 ms on each verify, since polling
                            // multiplies it in place.
                            AnimationConfig.duration = 700L;

                            lastVerifyTime = System.currentTimeMillis();

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pollNonceStatus();
                                }
                            }, AnimationConfig.duration);
                        } else {
                            activity.hideProgress();
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                });
    }

    @Override
    public void stopTimer() {
        super.stopTimer();
        // Removing all callbacks with a null token stops any poll that is waiting to start; a
        // request already sent still reaches its callback.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Polls the nonce status until it is approved, lengthening the delay by 35% on each retry.
     */
    private void pollNonceStatus() {
        RetrofitProvider.getService()
                .requestNonceForPayment(FlowSession.getInstance().getToken(),
                        activity.getString(R.string.bxflow_nonp,
                                FlowSession.getInstance().getUserPath(),
                                FlowSession.getInstance().getNonce()),
                        activity.getString(R.string.bxflow_param_name_status))
                .enqueue(new FlowCallback<NonceResponse>(activity) {
                    @Override
                    public void onFlowError(FlowError error) {
                        activity.hideProgress();
                        // Any polling error halts the flow; two specific statuses also set the
                        // not-approved result.
                        showErrorDialogWithResult(error.getError(), true, "EX-BE-TIC-NON-002".equals(error.getStatus())
                                || "EX-BE-TIC-NON-004".equals(error.getStatus()));
                    }

                    @Override
                    public void onSuccess(NonceResponse response) {
                        // The status arrives as a value that is compared with each ApprovalStatus
                        // value.
                        if (response.getData().equals(ApprovalStatus.APPROVED.getValue())) {
                            activity.hideProgress();
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        } else if (response.getData().equals(ApprovalStatus.NONCE_SENT.getValue())) {
                            // The delay grows 35% for each still-pending reply and is cut to a
                            // whole number by the long cast: 700, 945, 1275, 1721 ms.
                            AnimationConfig.duration = (long) (AnimationConfig.duration * 1.35);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pollNonceStatus();
                                }
                            }, AnimationConfig.duration);
                        } else {
                            // Any other status halts with the not-approved result.
                            activity.hideProgress();
                            showErrorDialogWithResult(activity.getString(R.string.bxflow_general_network_exception), true, true);
                        }
                    }
                });
    }
}
