package com.sylatix.mp.checkout;

import java.util.List;

/**
 * POJO holding the checkout configuration.
 */
class CheckoutConfig {
    /**
     * Country config.
     */
    @SerializedName(name = "countries")
    List<CountryConfig> countries;
    /**
     * Global config.
     */
    @SerializedName(name = "globalConfig")
    GlobalConfig globalConfig;
    /**
     * Global settings.
     */
    @SerializedName(name = "settings")
    Settings settings;
}
