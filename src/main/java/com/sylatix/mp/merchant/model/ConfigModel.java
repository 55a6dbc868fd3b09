/*
 * Holds merchant configuration that Gson maps to and from JSON, with each field bound to the key
 * named in its @SerializedName. Getters return the values, but only environment has a setter.
 */
package com.sylatix.mp.merchant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ConfigModel {

    @Expose
    @SerializedName("environment")
    private String environment;

    @Expose
    @SerializedName("locale")
    private String locale;

    @Expose
    @SerializedName("merchantName")
    private String merchantName;

    @Expose
    @SerializedName("expressCheckoutEnabled")
    private boolean expressCheckoutEnabled;

    public void setEnvironment(final String environment) {
        this.environment = environment;
    }

    public String getLocale() {
        return locale;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public boolean getExpressCheckoutEnabled() {
        return expressCheckoutEnabled;
    }

    /**
     * Returns the constant SANDBOX instead of the environment field, so neither setEnvironment nor
     * JSON input changes this result.
     */
    public String getEnvironment(){
        return "SANDBOX";
    }
}
