package com.lantefen.mobil.bexflowsdk.ui.ac;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.en.OtpType;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.CardAddStartRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.PaymentStartRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.RegisterAndAddStartRequest;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.CardAddResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.PaymentStartResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.RegisterAndAddStartResponse;
import com.lantefen.mobil.bexflowsdk.registration.CardAddOtpHandler;
import com.lantefen.mobil.bexflowsdk.registration.CardRegistrationFlow;
import com.lantefen.mobil.bexflowsdk.registration.OtpController;
import com.lantefen.mobil.bexflowsdk.registration.PaymentOtpController;

/**
 * The OTP screen; the otpType extra picks the controller that runs it.
 */
public class OB extends BaseFlowActivity {

    private OtpController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxflow_activity_otp);
        Toolbar toolbar = findViewById(R.id.tlbr_green);
        toolbar.setTitle(R.string.bxflow_payment_title);
        setSupportActionBar(toolbar);

        AppCompatTextView msisdn = findViewById(R.id.apptxt_msisdn);
        AppCompatTextView timer = findViewById(R.id.apptxt_timer);
        TextInputLayout otpLayout = findViewById(R.id.txtinp_otp);
        AppCompatEditText otp = findViewById(R.id.appedt_otp);
        AppCompatTextView reference = findViewById(R.id.apptxt_reference);
        AppCompatTextView sender = findViewById(R.id.apptxt_sender);
        AppCompatButton button = findViewById(R.id.appbtn_otp);
        Object otpType = getIntent().getSerializableExtra("otpType");
        if (otpType == OtpType.PAYMENT) {
            controller = new PaymentOtpController(this, msisdn, timer, otpLayout, otp, reference, sender, button, toolbar,
                    ((PaymentStartResponse) getIntent().getSerializableExtra("pymstrtresp")).getData(),
                    (PaymentStartRequest) getIntent().getSerializableExtra("pymstrtreq"));
        } else if (otpType == OtpType.CARDADD) {
            setTitle(R.string.bxflow_cardadd_infos);
            controller = new CardAddOtpHandler(this, msisdn, timer, otpLayout, otp, reference, sender, button, toolbar,
                    ((CardAddResponse) getIntent().getSerializableExtra("crdaddstrtresp")).getData(),
                    (CardAddStartRequest) getIntent().getSerializableExtra("crdaddstrtreq"));
        } else if (otpType == OtpType.REGISTERADD) {
            controller = new CardRegistrationFlow((OtpActivity) this, msisdn, timer, otpLayout, otp, reference, sender, button, toolbar,
                    ((RegisterAndAddStartResponse) getIntent().getSerializableExtra("rgaddstrtresp")).getData(),
                    (RegisterAndAddStartRequest) getIntent().getSerializableExtra("rgaddstrtreq"));
        }
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        if (controller != null)
            controller.stopTimer();
        super.onDestroy();
    }
}
