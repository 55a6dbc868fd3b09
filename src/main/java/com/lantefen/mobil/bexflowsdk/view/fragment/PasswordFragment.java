package com.lantefen.mobil.bexflowsdk.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.en.ResetChannel;
import com.lantefen.mobil.bexflowsdk.network.FlowCallback;
import com.lantefen.mobil.bexflowsdk.network.RetrofitProvider;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.error.FlowError;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.ResetPasswordCompleteRequest;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.ResetPasswordCompleteResponse;
import com.lantefen.mobil.bexflowsdk.ui.ac.PS;
import com.lantefen.mobil.bexflowsdk.util.DialogUtil;
import com.lantefen.mobil.bexflowsdk.util.FormValidator;

/**
 * The last step: the code sent by SMS or e-mail and the new password; done, PS closes back to the login.
 */
public class PasswordFragment extends ResetPasswordBaseFragment implements View.OnClickListener {

    private ResetPasswordCompleteRequest request;
    private ResetChannel channel;
    private String hiddenTarget;
    private TextInputLayout codeLayout, passwordLayout;
    private AppCompatEditText codeInput, passwordInput;

    public static PasswordFragment newInstance(PS activity, ResetPasswordCompleteRequest request, ResetChannel channel, String hiddenTarget) {
        PasswordFragment fragment = new PasswordFragment();
        fragment.activity = activity;
        Bundle arguments = new Bundle();
        arguments.putSerializable("request", request);
        arguments.putSerializable("channel", channel);
        arguments.putString("hiddenTarget", hiddenTarget);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bxflow_fragment_reset_password, container, false);
        request = (ResetPasswordCompleteRequest) getArguments().getSerializable("request");
        channel = (ResetChannel) getArguments().getSerializable("channel");
        hiddenTarget = getArguments().getString("hiddenTarget");
        ((TextView) view.findViewById(R.id.apptxt_reset_target)).setText(getString(channel == ResetChannel.PHONE
                ? R.string.bxflow_reset_code_sent_phone : R.string.bxflow_reset_code_sent_email, hiddenTarget));
        codeLayout = view.findViewById(R.id.txtinp_reset_code);
        codeInput = view.findViewById(R.id.appedt_reset_code);
        passwordLayout = view.findViewById(R.id.txtinp_new_password);
        passwordInput = view.findViewById(R.id.appedt_new_password);
        view.findViewById(R.id.appcmpbtn_complete).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (!FormValidator.validateInput(activity, codeInput, codeLayout)
                | !FormValidator.validatePassword(activity, passwordInput, passwordLayout))
            return;
        request.setCode(codeInput.getText().toString());
        request.setNewPassword(passwordInput.getText().toString());
        activity.showLoading();
        RetrofitProvider.getService().requestCompletePasswordReset(request, getString(R.string.bxflow_rp_c))
                .enqueue(new FlowCallback<ResetPasswordCompleteResponse>(activity) {
                    @Override
                    public void onSuccess(ResetPasswordCompleteResponse response) {
                        activity.hideLoading();
                        DialogUtil.showMessage(activity, activity.getString(R.string.bxflow_dialog_info_title),
                                activity.getString(R.string.bxflow_reset_password_done), new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        activity.finish();
                                    }
                                });
                    }

                    @Override
                    public void onFlowError(FlowError flowError) {
                        activity.hideLoading();
                        DialogUtil.showError(activity, flowError.getError(), null);
                    }
                });
    }
}
