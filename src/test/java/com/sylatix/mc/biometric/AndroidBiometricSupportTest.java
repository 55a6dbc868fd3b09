package com.sylatix.mc.biometric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class AndroidBiometricSupportTest {
  private final Application context = RuntimeEnvironment.getApplication();
  private final BiometricSupport support = new AndroidBiometricSupport();

  @Test
  public void answersFromTheDeviceState() {
    ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
    shadowOf(context).grantPermissions(Manifest.permission.USE_FINGERPRINT); // a normal permission: granted on install
    assertTrue(support.isSdkSupported());
    assertFalse(support.hasFingerprintHardware(context));
    assertFalse(support.hasEnrolledFingerprints(context));
    assertFalse(support.isKeyguardSecure(context));

    sensor.setIsHardwareDetected(true);
    sensor.setDefaultFingerprints(1);
    shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    assertTrue(support.hasFingerprintHardware(context));
    assertTrue(support.hasEnrolledFingerprints(context));
    assertTrue(support.isKeyguardSecure(context));

    shadowOf(context).denyPermissions(Manifest.permission.USE_FINGERPRINT);
    assertFalse(support.hasFingerprintHardware(context));
    assertFalse(support.hasEnrolledFingerprints(context));
  }
}
