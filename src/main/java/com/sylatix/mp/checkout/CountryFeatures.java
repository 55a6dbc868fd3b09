/*
 * Ties one country name to the feature flags that override the base configuration for that
 * country.
 */
package com.sylatix.mp.checkout;

import java.io.Serializable;

final class CountryFeatures implements Serializable {
    @SerializedName(name = "countryName")
    String countryName;

    @SerializedName(name = "featureConfig")
    FeatureFlags featureConfig;
}
