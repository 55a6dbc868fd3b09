package com.sylatix.mp.checkout;

import android.os.Bundle;

import com.sylatix.mp.checkout.merchant.R;

/**
 * Hosts the sign-in of a wallet the device does not remember in R.id.content.
 */
public final class MexUnrecognizedActivity extends BaseActivity implements AccountChangeListener {
    MexRegistrationInfo registrationInfo;
    boolean paymentMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mex);
        registrationInfo = (MexRegistrationInfo) getIntent().getSerializableExtra("REGISTRATION_BUNDLE_EXTRA");
        paymentMethod = getIntent().getBooleanExtra("paymentMethod", false);
        if (savedInstanceState == null) {
            // The merchant's default wallet (101) in the merchant's country, signed in by this app instance.
            SignIn signIn = new SignIn.Builder().setWalletId("101")
                    .setUuid(MasterpassSdk.getInstance().getSessionData().merchantName)
                    .setMerchantCheckoutId(registrationInfo.checkoutId)
                    .setPreferredLanguage(registrationInfo.language)
                    .setCountryCode(registrationInfo.countryCode)
                    .setSignInUrl(DefaultValues.getWalletSignInUrl("101"))
                    .setForgotPasswordUrl(DefaultValues.getWalletForgotPasswordUrl("101")).build();
            getSupportFragmentManager().beginTransaction().replace(R.id.content, SignInFragment.newInstance(signIn))
                    .commit();
        }
    }

    /**
     * Another account is to be signed in: the sign-in form drops the account it shows.
     */
    @Override
    public void onChangeAccountSelected() {
        getIntent().putExtra("is_user_signed_out", true);
    }
}
