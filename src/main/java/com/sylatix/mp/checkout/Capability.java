/*
 * Decides which checkout capabilities are on for the configured country. resolveFeatures merges
 * the flags of the matching entry in countryConfigs into featureConfig, and creates an empty
 * FeatureFlags if none is set. isEnabled builds featureCache from the merged flags on its first
 * call and answers every later call from that map. So countryName, countryConfigs and
 * featureConfig must be set before the first query, and later changes to them are not seen.
 */
package com.sylatix.mp.checkout;

import java.util.EnumMap;
import java.util.List;

final class Capability {

    FeatureFlags featureConfig;

    List<CountryFeatures> countryConfigs;

    String countryName;

    EnumMap<CapabilityType, Boolean> featureCache;

    enum CapabilityType {
        DLA,
        EXPRESS_PAIRING,
        ADD_CARD,
        ANALYTICS,
        APP_TO_WEB_CHECKOUT,
        PIN_AUTHENTICATION,
        MEX_CHECKOUT
    }

    /**
     * Changes featureConfig in place and returns it; with no matching country, or a match without
     * flags, the base flags come back unchanged.
     */
    private FeatureFlags resolveFeatures() {
        if (this.featureConfig == null) {
            this.featureConfig = new FeatureFlags();
        }
        if (countryConfigs != null && !countryConfigs.isEmpty()) {
            CountryFeatures matchedCountry = null;
            // The loop has no break, so if several entries match countryName ignoring case, the
            // last one wins.
            for (CountryFeatures country : countryConfigs) {
                if (country.countryName.equalsIgnoreCase(this.countryName)) {
                    matchedCountry = country;
                }
            }
            if (matchedCountry != null && matchedCountry.featureConfig != null) {
                FeatureFlags match = matchedCountry.featureConfig;
                // normalizeFlag never yields null, so each normalized flag is always overwritten
                // by the country value, and a missing one becomes "True"; for example a country
                // analytics of null sets "True", while "false" stays "false".
                if (FeatureFlags.normalizeFlag(match.addCard) != null) {
                    this.featureConfig.addCard = FeatureFlags.normalizeFlag(match.addCard);
                }
                if (FeatureFlags.normalizeFlag(match.analytics) != null) {
                    this.featureConfig.analytics = FeatureFlags.normalizeFlag(match.analytics);
                }
                if (FeatureFlags.normalizeFlag(match.appToWebCheckout) != null) {
                    this.featureConfig.appToWebCheckout = FeatureFlags.normalizeFlag(match.appToWebCheckout);
                }
                if (FeatureFlags.normalizeFlag(match.biometrics) != null) {
                    this.featureConfig.biometrics = FeatureFlags.normalizeFlag(match.biometrics);
                }
                if (FeatureFlags.normalizeFlag(match.expressPairing) != null) {
                    this.featureConfig.expressPairing = FeatureFlags.normalizeFlag(match.expressPairing);
                }
                // pinAuthentication is the one flag copied raw, and only when present, so a
                // country without it keeps the base value.
                if (match.pinAuthentication != null) {
                    this.featureConfig.pinAuthentication = match.pinAuthentication;
                }
                if (FeatureFlags.normalizeFlag(match.MEXCheckout) != null) {
                    this.featureConfig.MEXCheckout = FeatureFlags.normalizeFlag(match.MEXCheckout);
                }
                return this.featureConfig;
            }
            return this.featureConfig;
        }
        return this.featureConfig;
    }

    final boolean isEnabled(CapabilityType cap) {
        if (this.featureCache == null) {
            this.featureCache = new EnumMap<>(CapabilityType.class);
            FeatureFlags features = resolveFeatures();
            // Boolean.valueOf is true only for "true" in any case; normalizeFlag maps everything
            // except "False" to "True", so these capabilities are off only when explicitly
            // "False".
            this.featureCache.put(CapabilityType.ADD_CARD, Boolean.valueOf(FeatureFlags.normalizeFlag(features.addCard)));
            this.featureCache.put(CapabilityType.EXPRESS_PAIRING, Boolean.valueOf(FeatureFlags.normalizeFlag(features.expressPairing)));
            this.featureCache.put(CapabilityType.ANALYTICS, Boolean.valueOf(FeatureFlags.normalizeFlag(features.analytics)));
            this.featureCache.put(CapabilityType.DLA, Boolean.valueOf(FeatureFlags.normalizeFlag(features.biometrics)));
            this.featureCache.put(CapabilityType.APP_TO_WEB_CHECKOUT, Boolean.valueOf(FeatureFlags.normalizeFlag(features.appToWebCheckout)));
            // This flag is not normalized, so a null or any value other than "true" turns PIN
            // authentication off, the reverse of the other defaults.
            this.featureCache.put(CapabilityType.PIN_AUTHENTICATION, Boolean.valueOf(features.pinAuthentication));
            this.featureCache.put(CapabilityType.MEX_CHECKOUT, Boolean.valueOf(FeatureFlags.normalizeFlag(features.MEXCheckout)));
        }
        // Every CapabilityType constant is put above, so the unboxed result is never null.
        return this.featureCache.get(cap);
    }
}
