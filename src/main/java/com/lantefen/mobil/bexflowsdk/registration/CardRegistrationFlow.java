/*
 * Drives the one-time-code step of registering and adding a card. Submitting sends the typed code
 * for verification, and a resend repeats the stored start request. A successful verify either
 * finishes the activity with RESULT_OK or, when a nonce is available, starts polling a status
 * endpoint with a growing delay. It builds on OtpController's inherited activity, otpInput, otp,
 * otpState and resendCount fields and its showFlowError and setupScreen helpers, and reads tokens,
 * ids and the base path from the FlowSession singleton for every request. Vpos failures reload the
 * card list into the session and finish the activity with result code 2008.
 */
package com.lantefen.mobil.bexflowsdk.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.en.AccountType;
import com.lantefen.mobil.bexflowsdk.en.ApprovalStatus;
import com.lantefen.mobil.bexflowsdk.en.OtpAction;
import com.lantefen.mobil.bexflowsdk.network.FlowCallback;
import com.lantefen.mobil.bexflowsdk.network.RetrofitProvider;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.error.FlowError;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.register.RegisterAndAddStartData;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.CardListRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.RegisterAndAddStartRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.RegisterAndAddVerifyRequest;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.CardListResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.NonceResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.RegisterAndAddStartResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.RegisterAndAddVerifyResponse;
import com.lantefen.mobil.bexflowsdk.ui.ac.FlowSession;
import com.lantefen.mobil.bexflowsdk.ui.ac.OtpActivity;
import com.lantefen.mobil.bexflowsdk.util.AnimationConfig;
import com.lantefen.mobil.bexflowsdk.util.DialogUtil;
import com.lantefen.mobil.bexflowsdk.util.SharedPrefs;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;

public class CardRegistrationFlow extends OtpController {

    private long lastSentAt;
    /**
     * Both poll-scheduling sites post to this single handler, so stopTimer can cancel every
     * pending poll with one call.
     */
    private final Handler handler = new Handler();
    /**
     * Kept so every resend sends the same request body as the first start call.
     */
    private RegisterAndAddStartRequest startRequest;

    public CardRegistrationFlow(OtpActivity activity, AppCompatTextView msisdnLabel,
                                AppCompatTextView timerLabel, TextInputLayout otpLayout,
                                AppCompatEditText otpInput, AppCompatTextView referenceLabel,
                                AppCompatTextView senderLabel, AppCompatButton submitButton,
                                Toolbar toolbar, RegisterAndAddStartData startData,
                                RegisterAndAddStartRequest startRequest) {
        // The OTP data from the initial start response seeds the parent controller, so the first
        // screen shows it before any resend.
        super(activity, msisdnLabel, timerLabel, otpLayout, otpInput, referenceLabel,
                senderLabel, submitButton, toolbar, startData.getOtp());

        this.startRequest = startRequest;
        // The flag is set on the caller's own request object, so every later resend through
        // onResend goes out marked as a retry.
        startRequest.setRetry(true);
    }

    @Override
    public void onResend() {
        startRegisterAndAddFlow();
    }

    @Override
    public void onSubmit() {
        verifyRegisterAndAddFlow();
    }

    private void verifyRegisterAndAddFlow() {
        // The code is read from the input at submit time, and the endpoint path is formatted from
        // the session base path and register id.
        Call<RegisterAndAddVerifyResponse> call = RetrofitProvider.getService().requestRegisterAndAddVerify(
                new RegisterAndAddVerifyRequest(otpInput.getText().toString()),
                FlowSession.getInstance().getAuthToken(),
                FlowSession.getInstance().getRegisterToken(),
                activity.getString(R.string.bxflow_rcav_p, FlowSession.getInstance().getBasePath(),
                        FlowSession.getInstance().getRegisterId()),
                activity.getString(R.string.bxflow_param_name_verify)
        );

        call.enqueue(new FlowCallback<RegisterAndAddVerifyResponse>(activity) {
            @Override
            public void onFlowError(FlowError flowError) {
                activity.hideProgress();
                // A vpos failure shows a plain message, and the card list is refreshed only after
                // the user dismisses it.
                if (flowError.isVposFailed()) {
                    DialogUtil.showMessage(activity,
                            activity.getString(R.string.bxflow_error_title), flowError.getError(),
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    reloadCards();
                                }
                            }
                    );
                } else {
                    // The third argument is true only when the status equals the retry-finished or
                    // already-approved string resources; every other status passes false.
                    showFlowError(flowError.getStatus(), flowError.getError(),
                            activity.getString(R.string.bxflow_error_otp_retry_finished)
                                    .equals(flowError.getStatus()) ||
                                    activity.getString(R.string.bxflow_error_otp_already_approved)
                                            .equals(flowError.getStatus()));
                }

            }

            @Override
            public void onSuccess(RegisterAndAddVerifyResponse response) {
                // The username is saved and the remembered flag cleared on every successful
                // verify, before either branch runs.
                SharedPrefs.setUsername(FlowSession.getInstance().getUsername());
                SharedPrefs.setTcknRemembered(false);

                if (response.getData().isNonceAvailable()) {
                    // The delay lives in a static field and grows on each repeat, so it is reset
                    // here to start each sequence from 700 ms. Traced: the first poll runs after
                    // 700 ms, and while the status stays NONCE_SENT the next ones wait 945 ms,
                    // then 1275 ms (945 × 1.35 = 1275.75, truncated by the cast).
                    AnimationConfig.duration = 700L;
                    lastSentAt = System.currentTimeMillis();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollNonceStatus();
                        }
                    }, AnimationConfig.duration);
                } else {
                    // Without a nonce the registration is complete, so the activity closes with
                    // RESULT_OK.
                    activity.hideProgress();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        });
    }

    /**
     * Fetches the user's cards and profile, overwrites the session copies, then finishes with
     * result code 2008.
     */
    private void reloadCards() {
        Call<CardListResponse> callCardList = RetrofitProvider.getService().requestCardList(
                FlowSession.getInstance().getAuthToken(),
                new CardListRequest(FlowSession.getInstance().getUser().getId()),
                activity.getString(R.string.bxflow_uclp, FlowSession.getInstance().getBasePath()),
                activity.getString(R.string.bxflow_param_name_cardList)
        );
        callCardList.enqueue(new FlowCallback<CardListResponse>(activity) {
            @Override
            public void onFlowError(FlowError flowError) {
                // Passes true as the third argument, unlike the resend path.
                showFlowError(flowError.getStatus(), flowError.getError(), true);
            }

            @Override
            public void onSuccess(CardListResponse response) {
                FlowSession.getInstance().setCards(response.getData().getCards());
                FlowSession.getInstance().setName(response.getData().getUserProfile().getName());
                FlowSession.getInstance().setSurname(response.getData().getUserProfile().getSurname());
                FlowSession.getInstance().setCitizenId(response.getData().getUserProfile().getCitizenId());
                // Citizen type 1 maps to TURKISH, 2 to CUSTOMER, and any other value to
                // UNSPECIFIED.
                switch (response.getData().getUserProfile().getCitizenType()) {
                    case 1:
                        FlowSession.getInstance().setAccountType(AccountType.TURKISH);
                        break;
                    case 2:
                        FlowSession.getInstance().setAccountType(AccountType.CUSTOMER);
                        break;
                    default:
                        FlowSession.getInstance().setAccountType(AccountType.UNSPECIFIED);
                        break;
                }
                FlowSession.getInstance().setMerchantProfile(response.getData().getMerchantProfile());

                returnToCardScreen();
            }
        });
    }

    /**
     * Queries the approval status for the session's payment id and either finishes, reschedules
     * itself or reports an error.
     */
    private void pollNonceStatus() {
        Call<NonceResponse> call = RetrofitProvider.getService().requestNonceForPayment(
                FlowSession.getInstance().getAuthToken(),
                activity.getString(R.string.bxflow_nonp, FlowSession.getInstance().getBasePath(),
                        FlowSession.getInstance().getPaymentId()),
                activity.getString(R.string.bxflow_param_name_status)

        );

        call.enqueue(new FlowCallback<NonceResponse>(activity) {
            @Override
            public void onFlowError(FlowError flowError) {
                activity.hideProgress();
                // These two cases show a message and reload cards on dismissal, as the verify
                // error path does for vpos failures.
                if (flowError.isVposFailed() || "EX-BE-TIC-NON-003".equals(flowError.getStatus())) {

                    DialogUtil.showMessage(activity,
                            activity.getString(R.string.bxflow_error_title), flowError.getError(),
                            new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            reloadCards();
                        }
                    });
                } else {
                    // The third argument is true only for the two listed status codes.
                    showErrorDialogWithResult(flowError.getError(), true,
                            "EX-BE-TIC-NON-002".equals(flowError.getStatus()) ||
                                    "EX-BE-TIC-NON-004".equals(flowError.getStatus()));
                }

            }

            @Override
            public void onSuccess(NonceResponse response) {
                // The response data is compared against the string values of the ApprovalStatus
                // constants.
                if (response.getData().equals(ApprovalStatus.APPROVED.getValue())) {
                    activity.hideProgress();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else if (response.getData().equals(ApprovalStatus.NONCE_SENT.getValue())) {
                    // Poll the status again with a growing delay
                    AnimationConfig.duration = (long) (AnimationConfig.duration * 1.35);
                    // In this class polling repeats for as long as the status stays NONCE_SENT. It
                    // stops only on another status, an error, or when stopTimer clears the
                    // handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollNonceStatus();
                        }
                    }, AnimationConfig.duration);
                } else {
                    // Any status other than APPROVED or NONCE_SENT is reported with the generic
                    // network message.
                    activity.hideProgress();
                    showErrorDialogWithResult(activity.getString(R.string.bxflow_general_network_exception), true, true);
                }
            }
        });
    }

    /**
     * Along with the parent's timer, this removes every callback still queued on the handler, so
     * no poll fires after the controller is stopped.
     */
    @Override
    public void stopTimer() {
        super.stopTimer();
        handler.removeCallbacksAndMessages(null);
    }

    private void returnToCardScreen() {
        // This code differs from RESULT_OK, so the caller can tell a card-list reload apart from a
        // completed registration.
        activity.setResult(2008);
        activity.finish();
    }

    /**
     * Called for resends; it reuses the stored request, which the constructor marked as a retry.
     */
    private void startRegisterAndAddFlow() {
        Call<RegisterAndAddStartResponse> callRetry = RetrofitProvider.getService().requestRegisterAndAddStart(startRequest,
                FlowSession.getInstance().getAuthToken(),
                FlowSession.getInstance().getRegisterToken(),
                activity.getString(R.string.bxflow_rcav_p, FlowSession.getInstance().getBasePath(),
                        FlowSession.getInstance().getRegisterId()),
                activity.getString(R.string.bxflow_param_name_start)
        );

        callRetry.enqueue(new FlowCallback<RegisterAndAddStartResponse>(activity) {
            @Override
            public void onFlowError(FlowError flowError) {
                activity.hideProgress();
                // Resend errors pass false as the third argument.
                showFlowError(flowError.getStatus(), flowError.getError(), false);
            }

            @Override
            public void onSuccess(RegisterAndAddStartResponse response) {
                activity.hideProgress();
                // Counts the resend, stores the new OTP and resets the state to SEND, so
                // setupScreen rebuilds the screen from the new code.
                resendCount++;
                otp = response.getData().getOtp();
                otpState = OtpAction.SEND;
                setupScreen();
                activity.hideProgress();
            }
        });
    }
}
