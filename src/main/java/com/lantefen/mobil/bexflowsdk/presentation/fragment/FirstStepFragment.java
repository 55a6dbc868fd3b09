package com.lantefen.mobil.bexflowsdk.presentation.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.registration.RegisterForm;
import com.lantefen.mobil.bexflowsdk.ui.ac.RegisterActivity;

/**
 * Register step one, the account: RegisterForm fills and sends it.
 */
public class FirstStepFragment extends Fragment implements View.OnClickListener {

    /** The customer number typed while "not a Turkish citizen" is checked; kept when the form is built again. */
    public static String customerNo = "";

    private RegisterActivity activity;
    private RegisterForm form;
    private String phone = "";
    private boolean citizen = true;

    public static FirstStepFragment newInstance(RegisterActivity activity) {
        FirstStepFragment fragment = new FirstStepFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bxflow_fragment_register_first, container, false);
        form = new RegisterForm(this, root);
        return root;
    }

    @Override
    public void onClick(View view) {
        form.handleClick(view);
    }

    public RegisterActivity getRegisterActivity() {
        return activity;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isCitizen() {
        return citizen;
    }

    public void setCitizen(boolean citizen) {
        this.citizen = citizen;
    }
}
