/*
 * Drives the OTP step of adding a card, on top of the inherited OtpController screen logic. The
 * constructor takes the path and token from the card-add start data, and onSubmit sends the
 * entered code with them to the verify endpoint. A successful verify flows into
 * handleVerifyResponse, which stores the returned cards, then fetches the card list and user
 * profile into FlowSession and finishes the activity with RESULT_OK. onResend repeats the card-add
 * start call with the kept request and swaps in the new path, token and reply before rebuilding
 * the screen.
 */
package com.lantefen.mobil.bexflowsdk.registration;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.network.FlowCallback;
import com.lantefen.mobil.bexflowsdk.network.RetrofitProvider;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.card.CardAddData;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.error.FlowError;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.CardAddStartRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.CardListRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.OtpVerifyRequest;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.CardAddResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.CardAddVerifyResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.CardListResponse;
import com.lantefen.mobil.bexflowsdk.en.AccountType;
import com.lantefen.mobil.bexflowsdk.en.OtpAction;
import com.lantefen.mobil.bexflowsdk.ui.ac.FlowSession;
import com.lantefen.mobil.bexflowsdk.ui.ac.OB;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Handles add card otp screen
 */
public class CardAddOtpHandler extends OtpController {

    /**
     * The card-add start request kept for onResend; the constructor sets its retry flag, so every
     * resend goes out marked as a retry.
     */
    private CardAddStartRequest startRequest;

    public CardAddOtpHandler(OB activity, AppCompatTextView msisdnLabel, AppCompatTextView timerLabel, TextInputLayout otpLayout,
                             AppCompatEditText otpInput, AppCompatTextView referenceLabel, AppCompatTextView senderLabel,
                             AppCompatButton submitButton, Toolbar otpToolbar, CardAddData data, CardAddStartRequest startRequest) {

        // data.getReply() goes to the superclass along with the views; onResend later replaces the
        // inherited otp field with each new reply.
        super(activity, msisdnLabel, timerLabel, otpLayout, otpInput, referenceLabel, senderLabel, submitButton, otpToolbar, data.getReply());
        this.startRequest = startRequest;
        this.path = data.getPath();
        this.token = data.getToken();
        this.startRequest.setRetry(true);
    }

    /**
     * Path segment of the current card-add attempt, used to build the verify URL in onSubmit; it
     * is replaced on each successful resend, so verification targets the newest attempt.
     */
    private String path;
    /**
     * Token sent with the verify call; it changes together with path on each resend and must stay
     * paired with it.
     */
    private String token;


    /**
     * handles the response of card verification request
     * stores the cards, then requests the card list and user profile
     */
    private void handleVerifyResponse(CardAddVerifyResponse response) {
        // Cards are stored right away, so the session already holds them even if the card list
        // call that follows fails.
        FlowSession.getInstance().setCards(response.getData().getCards());
        // Refreshes the card list with the session token and the merchant profile id; the URL is
        // formatted from the session path.
        RetrofitProvider.getService().requestCardList(FlowSession.getInstance().getSessionToken(),
                new CardListRequest(FlowSession.getInstance().getMerchantProfile().getId()),
                activity.getString(R.string.bxflow_uclp, FlowSession.getInstance().getPath()),
                activity.getString(R.string.bxflow_param_name_cardList)).enqueue(new FlowCallback<CardListResponse>(activity) {
            @Override
            public void onFlowError(FlowError error) {
                activity.hideLoading();
                // A failed refresh still ends the flow: once the user dismisses the message, the
                // activity finishes with RESULT_OK just as on success, keeping the cards stored
                // from the verify response.
                showMessageDialog(error.getError(), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                });

            }

            @Override
            public void onSuccess(CardListResponse response) {
                FlowSession.getInstance().setCards(response.getData().getCards());
                FlowSession.getInstance().setName(response.getData().getUserProfile().getName());
                FlowSession.getInstance().setSurname(response.getData().getUserProfile().getSurname());
                FlowSession.getInstance().setCitizenId(response.getData().getUserProfile().getCitizenId());
                // Maps the numeric citizen type: 1 gives TURKISH, 2 gives CUSTOMER, and any other
                // value, such as 0, gives UNSPECIFIED.
                if (response.getData().getUserProfile().getCitizenType() == 1) {
                    FlowSession.getInstance().setAccountType(AccountType.TURKISH);
                } else if (response.getData().getUserProfile().getCitizenType() == 2) {
                    FlowSession.getInstance().setAccountType(AccountType.CUSTOMER);
                } else {
                    FlowSession.getInstance().setAccountType(AccountType.UNSPECIFIED);

                }
                FlowSession.getInstance().setMerchantProfile(response.getData().getMerchantProfile());
                // Loading is hidden only after every session field is written, then the activity
                // returns RESULT_OK.
                activity.hideLoading();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });

    }


    /**
     * Repeats the card-add start call with the kept request; the user stays on this screen whether
     * it succeeds or fails.
     */
    @Override
    public void onResend() {
        //card add otp resend to cardadd url
        RetrofitProvider.getService().requestCardAddStart(startRequest,
                FlowSession.getInstance().getSessionToken(), activity.getString(R.string.bxflow_ca_p, FlowSession.getInstance().getPath()),
                activity.getString(R.string.bxflow_param_name_card)).enqueue(new FlowCallback<CardAddResponse>(activity) {
            @Override
            public void onFlowError(FlowError error) {
                activity.hideLoading();
                // Passes false as the last argument, whereas onSubmit passes true for two specific
                // statuses.
                showFlowError(error.getStatus(), error.getError(), false);
            }

            @Override
            public void onSuccess(CardAddResponse response) {
                // The new attempt's path and token replace the old ones, so a later onSubmit
                // verifies against this attempt rather than the first.
                path = response.getData().getPath();
                token = response.getData().getToken();
                // resendCount, otp and otpState are inherited; they are updated before setupScreen
                // so the rebuilt screen reflects the new send.
                resendCount++;
                otp = response.getData().getReply();
                otpState = OtpAction.SEND;
                setupScreen();
                activity.hideLoading();
            }
        });


    }

    /**
     * Sends the code typed into otpInput; the verify URL combines the session path with this
     * attempt's path, and token travels as its own argument.
     */
    @Override
    public void onSubmit() {
        //card add otp verification to otp verify url
        RetrofitProvider.getService().requestCardVerify(new OtpVerifyRequest(otpInput.getText().toString()),
                FlowSession.getInstance().getSessionToken(), token,
                activity.getString(R.string.bxflow_cav_p, FlowSession.getInstance().getPath(), path),
                activity.getString(R.string.bxflow_param_name_verify)).enqueue(new FlowCallback<CardAddVerifyResponse>(activity) {
            @Override
            public void onFlowError(FlowError error) {
                activity.hideLoading();
                // The last argument is true only when the error status equals either the
                // retry-finished or the already-approved resource string; any other status yields
                // false.
                showFlowError(error.getStatus(), error.getError(), activity.getString(R.string.bxflow_error_otp_retry_finished).equals(error.getStatus()) ||
                        activity.getString(R.string.bxflow_error_otp_already_approved).equals(error.getStatus()));
            }

            @Override
            public void onSuccess(CardAddVerifyResponse response) {
                // Success continues straight into handleVerifyResponse, which makes the second
                // network call.
                handleVerifyResponse(response);
            }
        });
    }


}
