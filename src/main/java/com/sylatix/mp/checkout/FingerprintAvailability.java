/*
 * Decides whether fingerprint authentication can be offered by combining an API-level check with
 * the BiometricSupport checks for SDK support, hardware, a secure keyguard and enrolled
 * fingerprints.
 */
package com.sylatix.mp.checkout;

import android.content.Context;
import android.os.Build;

import com.sylatix.mc.biometric.BiometricSupport;

final class FingerprintAvailability {
  private BiometricSupport checker;
  private Context context;

  FingerprintAvailability(BiometricSupport biometricSupportChecker,
                          Context context) {
    this.checker = biometricSupportChecker;
    this.context = context;
  }

  final boolean isAvailable() {
    // The && chain short-circuits, so the checker is never queried below API 23, where the
    // platform fingerprint API is absent.
    return Build.VERSION.SDK_INT >= 23
        && checker.isSdkSupported()
        && checker.hasFingerprintHardware(context)
        && checker.isKeyguardSecure(context)
        && checker.hasEnrolledFingerprints(context);
  }
}
