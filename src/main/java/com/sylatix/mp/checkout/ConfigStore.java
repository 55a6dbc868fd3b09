package com.sylatix.mp.checkout;

/**
 * Holds the merchant states in the phone locally
 */
public class ConfigStore {
    /**
     * The global constant reference to the Class' name which easily be used around the class.
     */
    private static final String TAG = "dc";

    /**
     * Key/value storage backing the values read and written by this class.
     */
    KeyValueStore storage;

    ConfigStore(KeyValueStore storage) {
        this.storage = storage;
    }

    /**
     * returns the instance id of the merchant app
     */
    final String getMerchantAppInstanceId() {
        return storage.getString("MERCHANT_APP_INSTANCE_ID");
    }

    /**
     * method to set the mex pairing status
     */
    final void setMexStatus(String status) {
        storage.putString("MEX_STATUS", status);
    }

    /**
     * method to set the pin pairing status
     */
    final void setPinStatusEnabled(boolean enablePinStatus) {
        storage.putBoolean("PIN_STATUS_ENABLED", enablePinStatus);
    }

    /**
     * method to get the mex wallet selected
     */
    final String getMexWallet() {
        return storage.getString("MEX_WALLET");
    }

    /**
     * sets the instance id of the merchant app
     */
    final void setMerchantAppInstanceId(String merchantAppInstanceId) {
        storage.putString("MERCHANT_APP_INSTANCE_ID", merchantAppInstanceId);
    }

    /**
     * sets the push_log status
     */
    final void setPushLogStatus(boolean enablePushLog) {
        storage.putBoolean("PUSH_LOG_STATUS", enablePushLog);
    }

    /**
     * get the set user locale
     */
    final String getUserLocale() {
        return storage.getString("USER_LOCALE");
    }

    /**
     * method to set the mex wallet selected
     */
    final void setMexWallet(String mexWallet) {
        storage.putString("MEX_WALLET", mexWallet);
    }

    /**
     * gets the fingerprint_long_live_token
     */
    final String getFingerprintLongLiveToken() {
        return storage.getString("FINGERPRINT_LONG_LIVE_TOKEN");
    }

    /**
     * sets the language selected by the user
     */
    final void setUserLocale(String userLocale) {
        storage.putString("USER_LOCALE", userLocale);
    }

    /**
     * gets the fingerprint_long_live_token_threshold
     */
    final String getFingerprintLongLiveTokenThreshold() {
        return storage.getString("FINGERPRINT_LONG_LIVE_TOKEN_THRESHOLD");
    }

    /**
     * sets the fingerprint_long_live_token
     */
    final void setFingerprintLongLiveToken(String longLiveToken) {
        storage.putString("FINGERPRINT_LONG_LIVE_TOKEN", longLiveToken);
    }

    /**
     * gets the fingerprint_long_live_token_expiry
     */
    final String getFingerprintLongLiveTokenExpiry() {
        return storage.getString("FINGERPRINT_LONG_LIVE_TOKEN_EXPIRY");
    }

    /**
     * sets the fingerprint_long_live_token_threshold
     */
    final void setFingerprintLongLiveTokenThreshold(String thresholdLimit) {
        storage.putString("FINGERPRINT_LONG_LIVE_TOKEN_THRESHOLD", thresholdLimit);
    }

    /**
     * empties the value of key - DEFAULT_PAYMENT_CARD_ID
     */
    final void clearDefaultPaymentCardId() {
        storage.remove("DEFAULT_PAYMENT_CARD_ID");
    }

    /**
     * sets the fingerprint_long_live_token_expiry
     */
    final void setFingerprintLongLiveTokenExpiry(String expiryLimit) {
        storage.putString("FINGERPRINT_LONG_LIVE_TOKEN_EXPIRY", expiryLimit);
    }

    /**
     * removes all the fingerprint related keys/values and the remember checkout preference
     */
    final void clearFingerprintTokens() {
        storage.remove("FINGERPRINT_LONG_LIVE_TOKEN");
        storage.remove("FINGERPRINT_LONG_LIVE_TOKEN_THRESHOLD");
        storage.remove("FINGERPRINT_LONG_LIVE_TOKEN_EXPIRY");
        storage.remove("REMEMBER_CHECKOUT_PREFERENCE");
    }

    /**
     * sets the key - DEFAULT_PAYMENT_CARD_ID with the value passed in
     */
    final void setDefaultPaymentCardId(String defaultPaymentCardId) {
        storage.putString("DEFAULT_PAYMENT_CARD_ID", defaultPaymentCardId);
    }

    /**
     * marks that the app crashed
     */
    final void setAppCrashed(boolean appCrashed) {
        storage.putBoolean("APP_CRASHED", appCrashed);
    }

    /**
     * gets the key - PIN_STATUS_ENABLED
     */
    final boolean isPinStatusEnabled() {
        return storage.getBoolean("PIN_STATUS_ENABLED");
    }
}
