/*
 * First step of the password-reset flow: it reads a user name and asks the server to start the
 * reset. The constructor finds the three views inside the given container and sets up listeners,
 * routing the continue button's clicks to the host fragment. onContinueClicked validates the name
 * and sends the start request. From the response flags it either passes a prepared complete
 * request to the password screen for the SMS or email case, or stores the name in FlowSession and
 * opens the code screen.
 */
package com.lantefen.mobil.bexflowsdk.registration;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.view.fragment.UserNameFragment;
import com.lantefen.mobil.bexflowsdk.network.FlowCallback;
import com.lantefen.mobil.bexflowsdk.network.RetrofitProvider;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.error.FlowError;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.ResetPasswordCompleteRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.ResetPasswordStartRequest;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.ResetPasswordStartResponse;
import com.lantefen.mobil.bexflowsdk.en.ResetChannel;
import com.lantefen.mobil.bexflowsdk.ui.ac.FlowSession;
import com.lantefen.mobil.bexflowsdk.util.DialogUtil;
import com.lantefen.mobil.bexflowsdk.util.FormValidator;
import com.lantefen.mobil.bexflowsdk.util.TextUtil;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Handles first reset password step that controls user name
 */
public class ResetPasswordUserNameStep {

    private UserNameFragment host;

    private TextInputLayout userNameLayout;
    private AppCompatEditText userNameInput;
    private AppCompatButton continueButton;
    /**
     * Placed into the field at setup only when TextUtil.isEmptyString returns false for it.
     */
    private String prefilledUserName;

    public ResetPasswordUserNameStep(UserNameFragment host, View stepContainerView, String prefilledUserName) {
        this.host = host;
        this.userNameLayout = stepContainerView.findViewById(R.id.txtinp_user_name);
        this.userNameInput = stepContainerView.findViewById(R.id.appedt_user_name);
        this.continueButton = stepContainerView.findViewById(R.id.appcmpbtn_continue1);
        this.prefilledUserName = prefilledUserName;
        setupListeners();
    }

    private void setupListeners() {
        if (!TextUtil.isEmptyString(prefilledUserName)) {
            userNameInput.setText(prefilledUserName);
        }

        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userNameLayout.setErrorEnabled(false);
                userNameLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The host fragment is the click listener for the continue button; this class's
        // onContinueClicked does not receive clicks directly.
        continueButton.setOnClickListener(host);
    }


    /**
     * Dismisses through dismissLoading, while the network callbacks below use hideLoading.
     */
    public void hideLoading() {
        host.getResetPasswordActivity().dismissLoading();
    }



    public void onContinueClicked(View view) {
        // Only the first continue button's id is handled; other views do nothing.
        if (view.getId() == R.id.appcmpbtn_continue1) {
            // Invalid input stops here, before any loading or network call; the layout is passed
            // to FormValidator along with the input.
            if (!FormValidator.validateInput(host.getResetPasswordActivity(), userNameInput, userNameLayout)) {
                return;
            }
            //request forgot password start with the user name which user entered
            //show error if any error occurs
            host.getResetPasswordActivity().showLoading();
            RetrofitProvider.getService().requestStartPasswordReset(new ResetPasswordStartRequest(userNameInput.getText().toString()), host.getString(R.string.bxflow_rp_s)).enqueue(new FlowCallback<ResetPasswordStartResponse>(host.getResetPasswordActivity()) {
                @Override
                public void onFlowError(FlowError error) {
                    host.getResetPasswordActivity().hideLoading();
                    // A failed start shows the error through DialogUtil.showErrorAndFinish with
                    // false as its flag.
                    DialogUtil.showErrorAndFinish(host.getResetPasswordActivity(), error.getError(), false);
                }

                @Override
                public void onSuccess(ResetPasswordStartResponse response) {
                    host.getResetPasswordActivity().hideLoading();


                    host.getResetPasswordActivity().getNavigator().setTitle(userNameInput.getText().toString());
                    // setCompleted receives the response's isTcknNotMandatory flag directly.
                    host.getResetPasswordActivity().getNavigator().setCompleted(response.getData().isTcknNotMandatory());

                    ResetPasswordCompleteRequest completeRequest;
                    String hiddenTarget;
                    ResetChannel channel;
                    // The user name goes into the request's third argument only when
                    // FormValidator.isValidUserName accepts it, otherwise an empty string; the raw
                    // input is passed as the fifth argument either way.
                    String userNameData = (FormValidator.isValidUserName(userNameInput.getText().toString()) ? userNameInput.getText().toString() : "");

                    //wrap all the request data and send them to ui part for completing request of forgot password
                    if (response.getData().isSmsSent()) {
                        // SMS is checked before email, so if both flags are set the phone channel
                        // wins; the SMS id and the phone number from the response go to the
                        // password screen.
                        completeRequest = new ResetPasswordCompleteRequest(response.getData().getSmsId(), "", userNameData, response.getData().getUserId(), userNameInput.getText().toString(), "");
                        hiddenTarget = response.getData().getPhoneNumber();
                        channel = ResetChannel.PHONE;
                        host.getResetPasswordActivity().getNavigator().showPasswordFragment(completeRequest, channel, hiddenTarget);
                    } else if (response.getData().isEmailSent()) {
                        // The email case mirrors SMS but uses the email id and address.
                        completeRequest = new ResetPasswordCompleteRequest(response.getData().getEmailId(), "", userNameData, response.getData().getUserId(), userNameInput.getText().toString(), "");
                        hiddenTarget = response.getData().getEmail();
                        channel = ResetChannel.EMAIL;
                        host.getResetPasswordActivity().getNavigator().showPasswordFragment(completeRequest, channel, hiddenTarget);
                    } else {
                        // With neither SMS nor email sent, the validated name, or an empty string,
                        // is kept in FlowSession and the whole response goes to the code screen.
                        FlowSession.getInstance().setUserName(userNameData);
                        host.getResetPasswordActivity().getNavigator().showCodeFragment(response);
                    }
                }
            });


        }
    }

}
