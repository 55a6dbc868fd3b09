package com.lantefen.mobil.bexflowsdk.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.registration.ResetPasswordUserNameStep;
import com.lantefen.mobil.bexflowsdk.ui.ac.PS;

/**
 * The first step of the password reset: the user name, handled by ResetPasswordUserNameStep.
 */
public class UserNameFragment extends ResetPasswordBaseFragment implements View.OnClickListener {

    private String msisdn;
    private ResetPasswordUserNameStep step;

    public static UserNameFragment newInstance(PS activity, String msisdn) {
        UserNameFragment fragment = new UserNameFragment();
        fragment.activity = activity;
        fragment.msisdn = msisdn;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bxflow_fragment_reset_user_name, container, false);
        step = new ResetPasswordUserNameStep(this, view, msisdn);
        return view;
    }

    @Override
    public void onClick(View view) {
        step.onContinueClicked(view);
    }
}
