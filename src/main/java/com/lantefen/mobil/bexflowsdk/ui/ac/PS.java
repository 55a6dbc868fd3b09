package com.lantefen.mobil.bexflowsdk.ui.ac;

import android.os.Bundle;
import android.view.MenuItem;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.registration.ResetPasswordNavigator;

/**
 * The password reset screen (the login's forgot-password link): ResetPasswordNavigator shows its steps in
 * password_reset_frame. The "msisdn" extra is the user name to prefill.
 */
public class PS extends BaseFlowActivity {

    private ResetPasswordNavigator navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxflow_activity_reset_password);
        navigator = new ResetPasswordNavigator(this, getIntent().getStringExtra("msisdn"));
    }

    public ResetPasswordNavigator getNavigator() {
        return navigator;
    }

    public void dismissLoading() {
        hideLoading();
    }

    @Override
    public void onBackPressed() {
        navigator.notifyFragmentBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigator.notifyFragmentBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
