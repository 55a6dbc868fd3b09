package com.lantefen.mobil.bexflowsdk.ui.ac;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.en.OtpType;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.PaymentStartRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.RegisterAndAddStartRequest;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.PaymentStartResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.RegisterAndAddStartResponse;
import com.lantefen.mobil.bexflowsdk.registration.CardRegistrationFlow;
import com.lantefen.mobil.bexflowsdk.registration.OtpController;
import com.lantefen.mobil.bexflowsdk.registration.PaymentOtpController;

/**
 * The OTP screen; the otpType extra picks the controller that runs it.
 */
public class OB extends FlowActivity2 {

    private OtpController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxflow_activity_otp);
        Toolbar toolbar = findViewById(R.id.tlbr_green);
        toolbar.setTitle(R.string.bxflow_payment_title);
        setSupportActionBar(toolbar);

        if (getIntent().getSerializableExtra("otpType") == OtpType.PAYMENT) {
            controller = new PaymentOtpController(this,
                    findViewById(R.id.apptxt_msisdn),
                    findViewById(R.id.apptxt_timer),
                    findViewById(R.id.txtinp_otp),
                    findViewById(R.id.appedt_otp),
                    findViewById(R.id.apptxt_reference),
                    findViewById(R.id.apptxt_sender),
                    findViewById(R.id.appbtn_otp),
                    toolbar,
                    ((PaymentStartResponse) getIntent().getSerializableExtra("pymstrtresp")).getData(),
                    (PaymentStartRequest) getIntent().getSerializableExtra("pymstrtreq"));
        } else if (getIntent().getSerializableExtra("otpType") == OtpType.REGISTERADD) {
            controller = new CardRegistrationFlow((OtpActivity) this,
                    findViewById(R.id.apptxt_msisdn),
                    findViewById(R.id.apptxt_timer),
                    findViewById(R.id.txtinp_otp),
                    findViewById(R.id.appedt_otp),
                    findViewById(R.id.apptxt_reference),
                    findViewById(R.id.apptxt_sender),
                    findViewById(R.id.appbtn_otp),
                    toolbar,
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
