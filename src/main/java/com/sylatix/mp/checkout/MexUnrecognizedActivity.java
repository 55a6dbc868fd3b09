package com.sylatix.mp.checkout;

import android.os.Bundle;

import com.sylatix.mp.checkout.merchant.R;

/**
 * Hosts the sign-in of a wallet the device does not remember in R.id.content.
 */
public final class MexUnrecognizedActivity extends BaseActivity {
    MexRegistrationInfo registrationInfo;
    boolean paymentMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mex);
        registrationInfo = (MexRegistrationInfo) getIntent().getSerializableExtra("REGISTRATION_BUNDLE_EXTRA");
        paymentMethod = getIntent().getBooleanExtra("paymentMethod", false);
    }
}
