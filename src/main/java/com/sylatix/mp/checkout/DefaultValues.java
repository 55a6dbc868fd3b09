/*
 * Derives wallet URLs, policies and flags from the per-country configuration held in the SDK
 * session. Most lookups take the user's country from the merchant locale and find its
 * CountryConfig through findWallet. They then search that country's wallet list, keying each
 * wallet's environment URLs by the lowercased merchant environment. If the user's country lacks
 * the wallet, sign-in and forgot-password URLs fall back to wallet "101" in the US configuration,
 * and the password policy always comes from that wallet. MEX endpoint URLs are a fixed base per
 * environment plus a path.
 */
package com.sylatix.mp.checkout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helpers for reading wallet and country configuration from the current session.
 */
final class DefaultValues {
    /**
     * Matches the country code case-insensitively, so "us" finds a config stored as "US". When
     * nothing matches it returns a new empty CountryConfig, so callers never receive null and
     * instead null-check the fields they read.
     */
    static CountryConfig findWallet(List<CountryConfig> availableWallets, String countryCode) {
        // no configuration is loaded when the initialization failed
        for (CountryConfig availableWallet : availableWallets != null ? availableWallets : new ArrayList<CountryConfig>()) {
            if (countryCode.equalsIgnoreCase(availableWallet.countryCode)) {
                return availableWallet;
            }
        }

        return new CountryConfig();
    }

    /**
     * Combines the caller's name, logo and user name with sign-in and forgot-password URLs for
     * walletId and the MEX checkout-with-password URL. The user name passes through
     * MaskUtil.maskEmail first.
     */
    static AccountDetails buildWalletDetails(String walletId, String walletName, String walletLogoUrl, String maskedUserName) {
        return new AccountDetails(walletId, walletName, getWalletSignInUrl(walletId), getWalletForgotPasswordUrl(walletId), walletLogoUrl, getCheckoutWithPasswordUrl(), MaskUtil.maskEmail(maskedUserName));
    }

    /**
     * Searches the wallets of the user's country for walletId; the first wallet with that id and
     * an environment map supplies the URL.
     */
    static String getWalletSignInUrl(String walletId) {
        List<AvailableWallets> walletsList = findWallet(getAvailableWallets(), getUserCountry()).availableWallets;
        if (walletsList != null) {
            for (AvailableWallets wallet : walletsList) {
                if (walletId.equals(wallet.getWalletId()) && wallet.getEnvironments() != null) {
                    Map<String, AvailableWallets.EnvironmentUrls> walletEnvironments = wallet.getEnvironments();
                    // Environment names are lowercased before lookup, so merchant environment
                    // "SANDBOX" reads the map entry "sandbox".
                    AvailableWallets.EnvironmentUrls walletEnv = walletEnvironments.get(MasterpassSdk.getInstance().sessionData.merchantConfig.getEnvironment().toLowerCase());
                    return walletEnv.signInUrl;
                }
            }
        }

        // fall back to the default wallet of the US configuration
        List<AvailableWallets> defaultWallets = findWallet(getAvailableWallets(), "US").availableWallets;
        // Reached when the US configuration has no wallet list, including when findWallet returned
        // an empty config.
        if (defaultWallets == null) {
            return null;
        }

        for (AvailableWallets wallet: defaultWallets) {
            if ("101".equals(wallet.getWalletId()) && wallet.getEnvironments() != null) {
                Map<String, AvailableWallets.EnvironmentUrls> walletEnvironments = wallet.getEnvironments();
                AvailableWallets.EnvironmentUrls walletEnv = walletEnvironments.get(MasterpassSdk.getInstance().sessionData.merchantConfig.getEnvironment().toLowerCase());
                return walletEnv.signInUrl;
            }
        }

        return null;
    }

    /**
     * Same lookup and US fallback as getWalletSignInUrl, but returns forgotPasswordUrl from the
     * chosen environment entry.
     */
    static String getWalletForgotPasswordUrl(String walletId) {
        List<AvailableWallets> walletsList = findWallet(getAvailableWallets(), getUserCountry()).availableWallets;
        if (walletsList != null) {
            for (AvailableWallets wallet : walletsList) {
                if (walletId.equals(wallet.getWalletId()) && wallet.getEnvironments() != null) {
                    Map<String, AvailableWallets.EnvironmentUrls> walletEnvironments = wallet.getEnvironments();
                    AvailableWallets.EnvironmentUrls walletEnv = walletEnvironments.get(MasterpassSdk.getInstance().sessionData.merchantConfig.getEnvironment().toLowerCase());
                    return walletEnv.forgotPasswordUrl;
                }
            }
        }

        // fall back to the default wallet of the US configuration
        List<AvailableWallets> defaultWallets = findWallet(getAvailableWallets(), "US").availableWallets;
        if (defaultWallets == null) {
            return null;
        }

        for (AvailableWallets wallet : defaultWallets) {
            if ("101".equals(wallet.getWalletId()) && wallet.getEnvironments() != null) {
                Map<String, AvailableWallets.EnvironmentUrls> walletEnvironments = wallet.getEnvironments();
                AvailableWallets.EnvironmentUrls walletEnv = walletEnvironments.get(MasterpassSdk.getInstance().sessionData.merchantConfig.getEnvironment().toLowerCase());
                return walletEnv.forgotPasswordUrl;
            }
        }

        return null;
    }

    /**
     * Returns the user country which is derived from the locale of the merchant configuration.
     */
    public static String getUserCountry() {
        // Locale.getCountry gives the region part, e.g. "US" for locale en_US.
        return MasterpassSdk.getInstance().sessionData.merchantConfig.getLocale().getCountry();
    }

    /**
     * this is a method to get the listing of available wallets
     */
    static List<CountryConfig> getAvailableWallets() {
        return MasterpassSdk.getInstance().sessionData.availableWallets;
    }

    /**
     * Returns the phone country code from the matching country's phone properties, or null when
     * the country is unknown or has none.
     */
    static String getCountryCodeForWallet(String countryCode) {
        CountryConfig availableWallet = findWallet(getAvailableWallets(), countryCode);
        if (availableWallet.phoneProperties != null) {
            return availableWallet.phoneProperties.getCountryCode();
        }

        return null;
    }

    /**
     * this is a method to get if the wallet feature is enabled or not
     */
    static boolean isWalletFeatureEnabled() {
        // Reads the express-pairing toggle of the user's country; for an unknown country this is
        // whatever an empty CountryConfig holds.
        return findWallet(getAvailableWallets(), getUserCountry()).expressPairingToggleState;
    }

    /**
     * method to get the national id properties of a country, falling back to the global config
     */
    static NationalIdProperties getNationalIdProperties(String countryCode) {
        // Unlike findWallet, this returns null when the country is absent. A matched country
        // without its own properties falls back to the global configuration's.
        List<CountryConfig> availableWallets = MasterpassSdk.getInstance().sessionData.availableWallets;
        // no configuration is loaded when the initialization failed
        for (CountryConfig country : availableWallets != null ? availableWallets : new ArrayList<CountryConfig>()) {
            if (country.countryCode.equalsIgnoreCase(countryCode)) {
                if (country.nationalIdProperties == null) {
                    return MasterpassSdk.getInstance().sessionData.globalConfig.getNationalIDProperties();
                } else {
                    return country.nationalIdProperties;
                }
            }
        }

        return null;
    }

    /**
     * method to get the password policy for masterpass
     */
    static PasswordPolicy getPasswordPolicy() {
        // Ignores the user's country: the policy always comes from wallet "101" in the US
        // configuration, and only when that wallet has an environment map; otherwise null.
        List<AvailableWallets> walletsList = findWallet(getAvailableWallets(), "US").availableWallets;
        if (walletsList != null) {
            for (AvailableWallets wallet : walletsList) {
                if ("101".equals(wallet.getWalletId())) {
                    if (wallet.getEnvironments() != null) {
                        return wallet.getPasswordPolicy();
                    }
                }
            }
        }

        return null;
    }

    static boolean isLocaleAccepted() {
        // Locale.toString joins language and country, e.g. "en_US", and that exact string must
        // appear in the user country's supportedLocales; a missing list means not accepted.
        String locale = MasterpassSdk.getInstance().sessionData.merchantConfig.getLocale().toString();
        CountryConfig userCountryConfig = findWallet(getAvailableWallets(), getUserCountry());
        return userCountryConfig.supportedLocales != null && userCountryConfig.supportedLocales.contains(locale);
    }

    static boolean hasWalletSelector() {
        CountryConfig userCountryConfig = findWallet(getAvailableWallets(), getUserCountry());
        // A country without a capability list has no wallet selector.
        if (userCountryConfig.countryCapabilities != null) {
            return userCountryConfig.countryCapabilities.contains("WALLET_SELECTOR");
        }
        return false;
    }

    /**
     * Each of the three MEX endpoint URLs is getMexBaseUrl plus a fixed path segment.
     */
    static String getCheckoutWithPasswordUrl() {
        return getMexBaseUrl() + "checkoutwithpassword";
    }

    static String getSendOtpUrl() {
        return getMexBaseUrl() + "sendotp";
    }

    static String getVerifyOtpUrl() {
        return getMexBaseUrl() + "verifyotp";
    }

    private static String getMexBaseUrl() {
        String mexBaseUrl = null;
        String environment = MasterpassSdk.getInstance().sessionData.merchantConfig.getEnvironment();
        // Maps each known environment name, matched case-sensitively, to its MEX base URL. Each
        // base ends in a slash so a path can be appended directly. Any other name leaves the
        // result null.
        switch (environment) {
            case "STAGE":
                mexBaseUrl = "https://stage.wallet.checkout.example/convergedmobile/mobileclientapi/walletapi/public/v6/2/0/mex/";
                break;
            case "STAGE1":
                mexBaseUrl = "https://stage1.wallet.checkout.example/convergedmobile/mobileclientapi/walletapi/public/v6/2/0/mex/";
                break;
            case "STAGE2":
                mexBaseUrl = "https://stage2.wallet.checkout.example/convergedmobile/mobileclientapi/walletapi/public/v6/2/0/mex/";
                break;
            case "STAGE3":
                mexBaseUrl = "https://stage3.wallet.checkout.example/convergedmobile/mobileclientapi/walletapi/public/v6/2/0/mex/";
                break;
            case "ITF":
                mexBaseUrl = "https://itf.wallet.checkout.example/convergedmobile/mobileclientapi/walletapi/public/v6/2/0/mex/";
                break;
            case "SANDBOX":
                mexBaseUrl = "https://sandbox.wallet.checkout.example/convergedmobile/mobileclientapi/walletapi/public/v6/2/0/mex/";
                break;
            case "PRODUCTION":
                mexBaseUrl = "https://wallet.checkout.example/convergedmobile/mobileclientapi/walletapi/public/v6/2/0/mex/";
                break;
            case "INT":
                mexBaseUrl = "https://int.wallet.checkout.example/convergedmobile/mobileclientapi/walletapi/public/v6/2/0/mex/";
                break;
        }
        return mexBaseUrl;
    }
}
