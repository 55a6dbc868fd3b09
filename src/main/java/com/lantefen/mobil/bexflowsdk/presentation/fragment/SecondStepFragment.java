package com.lantefen.mobil.bexflowsdk.presentation.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.textfield.TextInputLayout;
import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.en.OtpType;
import com.lantefen.mobil.bexflowsdk.network.FlowCallback;
import com.lantefen.mobil.bexflowsdk.network.RetrofitProvider;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.error.FlowError;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.installment.Installment;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.InstallmentRegisterRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.RegisterAndAddStartRequest;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.InstallmentRegisterResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.RegisterAndAddStartResponse;
import com.lantefen.mobil.bexflowsdk.presentation.adapter.InstallmentOptionsAdapter;
import com.lantefen.mobil.bexflowsdk.ui.ac.FlowSession;
import com.lantefen.mobil.bexflowsdk.ui.ac.OtpActivity;
import com.lantefen.mobil.bexflowsdk.ui.ac.RegisterActivity;
import com.lantefen.mobil.bexflowsdk.util.DialogUtil;

/**
 * Register step two: the first card, its installments (by the card's bin) and the start of the payment with it;
 * the OTP screen (CardRegistrationFlow) then adds the card and pays.
 */
public class SecondStepFragment extends Fragment implements View.OnClickListener {

    private RegisterActivity activity;
    private TextInputLayout firstSixLayout, lastFourLayout, cvvLayout;
    private EditText firstSixInput, lastFourInput, cvvInput;
    private ListView installmentList;
    private Installment[] installments;
    private int selectedInstallment;

    public static SecondStepFragment newInstance(RegisterActivity activity) {
        SecondStepFragment fragment = new SecondStepFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bxflow_fragment_register_second, container, false);
        firstSixLayout = root.findViewById(R.id.txtinp_card_first6);
        lastFourLayout = root.findViewById(R.id.txtinp_card_last4);
        cvvLayout = root.findViewById(R.id.txtinp_cvv);
        firstSixInput = root.findViewById(R.id.appedt_card_first6);
        lastFourInput = root.findViewById(R.id.appedt_card_last4);
        cvvInput = root.findViewById(R.id.appedt_cvv);
        installmentList = root.findViewById(R.id.lsv_installments);
        root.findViewById(R.id.appcmpbtn_register2).setOnClickListener(this);
        firstSixInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                installments = null;
                installmentList.setAdapter(null);
                if (s.length() == 6)
                    requestInstallments(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        installmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showInstallments(position);
            }
        });
        return root;
    }

    private void requestInstallments(String bin) {
        activity.showLoading();
        RetrofitProvider.getService().requestInstallments(new InstallmentRegisterRequest(bin),
                FlowSession.getInstance().getAuthToken(), FlowSession.getInstance().getRegisterToken(),
                getString(R.string.bxflow_ins_p, FlowSession.getInstance().getBasePath(), FlowSession.getInstance().getRegisterId()),
                getString(R.string.bxflow_param_name_installmentsByBin))
                .enqueue(new FlowCallback<InstallmentRegisterResponse>(activity) {
                    @Override
                    public void onSuccess(InstallmentRegisterResponse response) {
                        activity.hideLoading();
                        installments = response.getData().getInstallments();
                        showInstallments(0);
                    }

                    @Override
                    public void onFlowError(FlowError error) {
                        activity.hideLoading();
                        DialogUtil.showErrorAndFinish(activity, error.getError(), false);
                    }
                });
    }

    private void showInstallments(int selected) {
        selectedInstallment = selected;
        installmentList.setAdapter(new InstallmentOptionsAdapter(activity, installments, false, selected));
    }

    @Override
    public void onClick(View view) {
        if (!isValid(firstSixLayout, firstSixInput, 6, R.string.bxflow_validator_message_card_number_first6_empty)
                | !isValid(lastFourLayout, lastFourInput, 4, R.string.bxflow_validator_message_card_number_last4_non_valid)
                | !isValid(cvvLayout, cvvInput, 3, R.string.bxflow_validator_message_cvv_non_valid) || installments == null)
            return;
        final RegisterAndAddStartRequest request = new RegisterAndAddStartRequest(firstSixInput.getText().toString(),
                lastFourInput.getText().toString(), cvvInput.getText().toString(),
                installments[selectedInstallment].getExtra(), activity.isCommercialConsent(), false);
        activity.showLoading();
        RetrofitProvider.getService().requestRegisterAndAddStart(request,
                FlowSession.getInstance().getAuthToken(), FlowSession.getInstance().getRegisterToken(),
                getString(R.string.bxflow_rcav_p, FlowSession.getInstance().getBasePath(), FlowSession.getInstance().getRegisterId()),
                getString(R.string.bxflow_param_name_start))
                .enqueue(new FlowCallback<RegisterAndAddStartResponse>(activity) {
                    @Override
                    public void onSuccess(RegisterAndAddStartResponse response) {
                        activity.hideLoading();
                        Intent intent = new Intent(activity, OtpActivity.class);
                        intent.putExtra("otpType", OtpType.REGISTERADD);
                        intent.putExtra("rgaddstrtresp", response);
                        intent.putExtra("rgaddstrtreq", request);
                        activity.startActivityForResult(intent, 1001);
                    }

                    @Override
                    public void onFlowError(FlowError error) {
                        activity.hideLoading();
                        DialogUtil.showErrorAndFinish(activity, error.getError(), false);
                    }
                });
    }

    private boolean isValid(TextInputLayout layout, EditText input, int length, int messageId) {
        boolean valid = input.length() == length;
        layout.setErrorEnabled(!valid);
        layout.setError(valid ? null : getString(messageId));
        return valid;
    }
}
