/*
 * Answers whether fingerprint authentication can be used on this device, through four checks: API
 * level 23 or higher, a detected sensor, enrolled fingerprints, and a secured lock screen. Both
 * fingerprint checks return false when the USE_FINGERPRINT permission is missing or the service is
 * unavailable, rather than calling the manager. The other three checks rely on API-23 calls, so
 * isSdkSupported is meant to be checked first.
 */
package com.sylatix.mc.biometric;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

public final class AndroidBiometricSupport implements BiometricSupport {

    @Override
    public boolean isSdkSupported() {
        // Build.VERSION_CODES.M is API 23, the level where FingerprintManager was added.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasFingerprintHardware(Context context){
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        // The permission is checked before any manager call, since FingerprintManager methods
        // throw a SecurityException without USE_FINGERPRINT.
        if (context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Devices without a fingerprint sensor may not provide the service
        if (fingerprintManager == null) {
            return false;
        }

        return fingerprintManager.isHardwareDetected();
    }
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasEnrolledFingerprints(Context context) {
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (fingerprintManager == null) {
            return false;
        }
        // True only when at least one fingerprint is enrolled; a sensor with none enrolled still
        // yields false here.
        return fingerprintManager.hasEnrolledFingerprints();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isKeyguardSecure(Context context) {
        // getSystemService with a class argument needs API 23, matching the annotation.
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        // True when a PIN, pattern or password is set, or a SIM card is locked.
        return keyguardManager.isKeyguardSecure();
    }

}
