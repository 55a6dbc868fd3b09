package com.sylatix.mp.checkout;

import android.os.Bundle;

import com.sylatix.mp.checkout.merchant.R;

/**
 * Hosts the checkout of a remembered wallet in R.id.content.
 */
public final class MexRecognizedActivity extends BaseActivity {
    MexRegistrationInfo registrationInfo;
    boolean paymentMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mex);
        registrationInfo = (MexRegistrationInfo) getIntent().getSerializableExtra("REGISTRATION_BUNDLE_EXTRA");
        paymentMethod = getIntent().getBooleanExtra("paymentMethod", false);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, CheckoutWithPasswordFragment.newInstance(false)).commit();
        }
    }
}
