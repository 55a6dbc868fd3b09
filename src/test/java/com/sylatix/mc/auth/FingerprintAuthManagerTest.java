package com.sylatix.mc.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyProperties;

import com.sylatix.mc.keystore.AndroidKeyOperations;
import com.sylatix.mc.keystore.KeySpecificationBuilder;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

import stubs.keystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class FingerprintAuthManagerTest {
  private final AuthenticationManager manager = FingerprintAuthManager.getInstance();
  private final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() {
    AndroidKeyStoreProvider.install();
    // the key settings the checkout SDK uses (DeviceKeyManager.buildKeyConfig)
    KeySpecificationBuilder builder = new KeySpecificationBuilder();
    builder.algorithm = "RSA";
    builder.provider = "AndroidKeyStore";
    builder.alias = "masterpass_mex";
    builder.purposes = KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT;
    builder.blockModes = "ECB";
    builder.encryptionPaddings = "PKCS1Padding";
    builder.userAuthenticationRequired = true;
    manager.initialize(builder.build(), new FingerprintAuthenticator(), new AndroidKeyOperations());
  }

  @Test
  public void createsTheAliasKeyPairAndDeletesIt() throws Exception {
    manager.createKey();
    PublicKey publicKey = manager.getPublicKey();
    assertEquals("RSA", publicKey.getAlgorithm());

    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
    keyStore.load(null);
    PrivateKey privateKey = (PrivateKey) keyStore.getKey("masterpass_mex", null);
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    cipher.init(Cipher.ENCRYPT_MODE, publicKey);
    byte[] sealed = cipher.doFinal(new byte[] {4, 2});
    cipher.init(Cipher.DECRYPT_MODE, privateKey);
    assertArrayEquals(new byte[] {4, 2}, cipher.doFinal(sealed));

    manager.deleteKey();
    AuthenticationException e = assertThrows(AuthenticationException.class, manager::getPublicKey);
    assertEquals("No key under alias masterpass_mex", e.getMessage());
  }

  @Test
  public void authenticatesThroughTheFingerprintSensor() throws Exception {
    ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
    FingerprintManager.CryptoObject crypto = new FingerprintManager.CryptoObject(Cipher.getInstance("RSA/ECB/PKCS1Padding"));
    List<Object> events = new ArrayList<>();
    AuthCallback callback = new AuthCallback() {
      @Override
      public void onSuccess(Object resultCryptoObject) {
        events.add(resultCryptoObject);
      }

      @Override
      public void onFailed() {
        events.add("failed");
      }

      @Override
      public void onError(String code) {
        events.add("error " + code);
      }
    };

    manager.authenticate(context, callback, crypto);
    sensor.authenticationFails();
    FingerprintManager.AuthenticationCallback pending = ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
    pending.onAuthenticationHelp(FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST, "Finger moved too fast");
    pending.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "Too many attempts");
    sensor.authenticationSucceeds();
    assertEquals("failed", events.get(0));
    assertEquals("error 7", events.get(1));
    assertSame(crypto, events.get(2));

    manager.cancelAuthentication();
    assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
  }
}
