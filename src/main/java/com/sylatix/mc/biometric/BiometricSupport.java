/*
 * Checks whether fingerprint authentication is possible: SDK level, sensor hardware, enrolled
 * fingerprints and a secure keyguard.
 */
package com.sylatix.mc.biometric;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

public interface BiometricSupport {
	boolean isSdkSupported();
	@TargetApi(Build.VERSION_CODES.M)
	boolean hasFingerprintHardware(Context context);
	boolean hasEnrolledFingerprints(Context context);
	@RequiresApi(api = Build.VERSION_CODES.M)
	boolean isKeyguardSecure(Context context);
}
