package com.lantefen.mobil.bexflowsdk.ui.ac;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.RegisterRequest;
import com.lantefen.mobil.bexflowsdk.registration.StepNavigator;
import com.lantefen.mobil.bexflowsdk.util.KeyboardUtils;

/**
 * Registers a new user in two steps (account, then the first card and the payment with it); StepNavigator drives it.
 */
public class RegisterActivity extends BaseFlowActivity {

    private StepNavigator navigator;
    private RegisterRequest registerRequest;
    private boolean commercialConsent;

    /** The form is valid: its registration goes to the server. */
    public void onRegisterSubmitted() {
        KeyboardUtils.hideKeyboard(this);
        showLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxflow_activity_register);
        navigator = new StepNavigator(this, findViewById(R.id.page_indicator));
    }

    public void showStep(int step) {
        navigator.goToStep(step);
    }

    public void setRegisterRequest(RegisterRequest registerRequest) {
        this.registerRequest = registerRequest;
    }

    public RegisterRequest getRegisterRequest() {
        return registerRequest;
    }

    public void setCommercialConsent(boolean commercialConsent) {
        this.commercialConsent = commercialConsent;
    }

    public boolean isCommercialConsent() {
        return commercialConsent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigator.goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        navigator.goBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        navigator.onActivityResult(requestCode, resultCode, data);
    }
}
