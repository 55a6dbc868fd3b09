/*
 * Contract a fingerprint prompt uses with its host: it obtains the app context, crypto object and
 * two int values, then reports the outcome through authenticated, failed or cancelled calls, or
 * switches to PIN or password entry.
 */
package com.sylatix.mp.checkout;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

interface FingerprintCallback {

    Context getAppContext();

    FingerprintManager.CryptoObject getCryptoObject();

    int getFingerPrintLockout();

    int getFingerPrintCanceled();

    boolean shouldShowPinAuthentication();

    void usePin(boolean showHeaderContent, boolean fingerPrintCanceled);

    void usePasswordAsAuthentication(boolean showHeaderContent, boolean fingerPrintCanceled);

    void logError(String string, String errString);

    void userAuthenticated(Object service);

    void userAuthenticationFailed();

    void cancelFingerPrintAuthentication();
}
