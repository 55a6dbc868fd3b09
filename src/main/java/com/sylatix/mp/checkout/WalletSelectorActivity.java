package com.sylatix.mp.checkout;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.sylatix.mp.checkout.merchant.R;

/**
 * Shows a progress dialog while a MEX or web checkout is started.
 */
public final class WalletSelectorActivity extends BaseActivity {
    private ProgressDialog progressDialog;
    private boolean finishAfterCheckout;
    private CompletionCallback checkoutListener = new CompletionCallback() {
        @Override
        public final void onComplete() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (finishAfterCheckout) {
                finish();
            }
        }

        @Override
        public final void onError(MasterpassError error) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            MasterpassSdk.getInstance().checkoutCallback.onCheckoutError(error);

            finish();
        }
    };

    private void showProgress() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public final void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_wallet_selector);
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = 0.75f;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        findViewById(R.id.activity_wallet_selector).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    finish();
                }
            }
        });

        if (DefaultValues.isLocaleAccepted()) {
            if (savedInstanceState != null && savedInstanceState.getBoolean("isRecreated", false)) {
                return;
            }
            finishAfterCheckout = true;
            Bundle bundle = new Bundle();
            bundle.putBoolean("paymentMethod", getIntent().getBooleanExtra("paymentMethod", false));
            startMexCheckout(bundle);
        } else {
            startWebCheckout();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isRecreated", true);
    }

    public final void startMexCheckout(Bundle bundle) {
        showProgress();
        String checkoutType;

        boolean isPaymentMethodCheckout = bundle.getBoolean("paymentMethod", false);
        boolean isRecognized = MasterpassSdk.getInstance().isRecognizedWallet();

        // A recognized wallet uses the recognized flow unless a payment method was requested
        if (isRecognized && !isPaymentMethodCheckout) {
            checkoutType = "MEX_RECOGNIZED_CHECKOUT";
        } else {
            checkoutType = "MEX_UNRECOGNIZED_CHECKOUT";
        }

        MasterpassSdk.getInstance().checkoutWithBundle(checkoutType, checkoutListener, bundle);
    }

    public final void startWebCheckout() {
        showProgress();

        Bundle bundle = new Bundle();
        bundle.putString("walletName", "masterpass");
        bundle.putBoolean("isProgrammaticWebCheckout", true);
        MasterpassSdk.getInstance().checkoutWithBundle("WEB_CHECKOUT", checkoutListener, bundle);
    }
}
