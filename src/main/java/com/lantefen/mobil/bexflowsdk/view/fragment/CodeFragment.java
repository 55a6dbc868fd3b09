package com.lantefen.mobil.bexflowsdk.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.en.ResetChannel;
import com.lantefen.mobil.bexflowsdk.network.FlowCallback;
import com.lantefen.mobil.bexflowsdk.network.RetrofitProvider;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.error.FlowError;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.password.PasswordResetTypeData;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.password.ResetPasswordPhoneData;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.password.UserPhone;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.ResetPasswordCompleteRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.ResetPasswordPhoneSelectRequest;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.ResetPasswordPhoneSelectResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.ResetPasswordStartResponse;
import com.lantefen.mobil.bexflowsdk.ui.ac.FlowSession;
import com.lantefen.mobil.bexflowsdk.ui.ac.PS;
import com.lantefen.mobil.bexflowsdk.util.DialogUtil;

/**
 * The step for a user with several phones: the user picks the phone that the reset code goes to.
 */
public class CodeFragment extends ResetPasswordBaseFragment implements AdapterView.OnItemClickListener {

    private PasswordResetTypeData data;

    public static CodeFragment newInstance(PS activity, ResetPasswordStartResponse response) {
        CodeFragment fragment = new CodeFragment();
        fragment.activity = activity;
        Bundle arguments = new Bundle();
        arguments.putSerializable("data", response.getData());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bxflow_fragment_reset_code, container, false);
        data = (PasswordResetTypeData) getArguments().getSerializable("data");
        ArrayAdapter<String> phones = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        for (UserPhone phone : data.getPhoneList()) {
            phones.add(phone.getPhone());
        }
        ListView phoneList = view.findViewById(R.id.lsv_phones);
        phoneList.setAdapter(phones);
        phoneList.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showLoading();
        RetrofitProvider.getService().requestPhoneSelectPasswordReset(
                new ResetPasswordPhoneSelectRequest(data.getPhoneList()[position].getEncrypt(), data.getUserId()),
                getString(R.string.bxflow_rp_ps))
                .enqueue(new FlowCallback<ResetPasswordPhoneSelectResponse>(activity) {
                    @Override
                    public void onSuccess(ResetPasswordPhoneSelectResponse response) {
                        activity.hideLoading();
                        ResetPasswordPhoneData phone = response.getData();
                        activity.getNavigator().showPasswordFragment(new ResetPasswordCompleteRequest(phone.getSmsId(), "",
                                        FlowSession.getInstance().getUsername(), phone.getUserId(), activity.getNavigator().getTitle(), ""),
                                ResetChannel.PHONE, phone.getPhoneNumber());
                    }

                    @Override
                    public void onFlowError(FlowError flowError) {
                        activity.hideLoading();
                        DialogUtil.showError(activity, flowError.getError(), null);
                    }
                });
    }
}
