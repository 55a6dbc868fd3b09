package com.sylatix.mp.checkout;

import android.content.Context;

import java.util.Locale;

/**
 * The merchant app's configuration of the SDK.
 */
public final class MasterpassMerchantConfiguration {
    private final Context context;
    private final String environment;
    private final Locale locale;
    private final String merchantName;
    private final String merchantCountryCode;
    private final boolean expressCheckoutEnabled;

    /**
     * @param environment one of SANDBOX, ITF, PRODUCTION, STAGE, STAGE1, STAGE2, STAGE3, DEV, INT
     */
    public MasterpassMerchantConfiguration(Context context, String environment, Locale locale, String merchantName,
                                           String merchantCountryCode, boolean expressCheckoutEnabled) {
        this.context = context.getApplicationContext();
        this.environment = environment;
        this.locale = locale;
        this.merchantName = merchantName;
        this.merchantCountryCode = merchantCountryCode;
        this.expressCheckoutEnabled = expressCheckoutEnabled;
    }

    public Context getContext() {
        return context;
    }

    public String getEnvironment() {
        return environment;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantCountryCode() {
        return merchantCountryCode;
    }

    public boolean isExpressCheckoutEnabled() {
        return expressCheckoutEnabled;
    }
}
