/*
 * Holds a single shared key manager that sets up a device-bound RSA key on first use. It returns
 * the public key as Base64.
 */
package com.sylatix.mp.checkout;

import android.security.keystore.KeyProperties;
import android.util.Base64;

final class DeviceKeyManager {

	com.sylatix.mc.auth.AuthenticationManager keyStore;
	private static DeviceKeyManager instance;
	private DeviceKeyManager()
	{
		keyStore = com.sylatix.mc.auth.FingerprintAuthManager.getInstance();
		// step 1 set up key spec
		com.sylatix.mc.keystore.KeySpecification keySpecification = buildKeyConfig();
		// step 2 create key operations
		com.sylatix.mc.keystore.AndroidKeyOperations operations = new com.sylatix.mc.keystore.AndroidKeyOperations();
		keyStore.initialize(keySpecification,null, operations);
	}

	/**
	 * The first call builds the instance and initializes the key store, and later calls reuse it.
	 */
	static DeviceKeyManager getInstance(){
		if(instance == null){
			instance = new DeviceKeyManager();
		}
		return instance;
	}

	/**
	 * Describes an RSA key in AndroidKeyStore used for encryption and decryption with ECB and
	 * PKCS1 padding. The key can only be used after the user authenticates.
	 */
	static com.sylatix.mc.keystore.KeySpecification buildKeyConfig()
	{
		com.sylatix.mc.keystore.KeySpecificationBuilder keySpecificationBuilder = new com.sylatix.mc.keystore.KeySpecificationBuilder();
		keySpecificationBuilder.algorithm = "RSA";
		keySpecificationBuilder.provider ="AndroidKeyStore";
		keySpecificationBuilder.alias ="masterpass_mex";
		keySpecificationBuilder.purposes = KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT;
		keySpecificationBuilder.blockModes = "ECB";
		keySpecificationBuilder.encryptionPaddings = "PKCS1Padding";
		keySpecificationBuilder.userAuthenticationRequired = true;
		return keySpecificationBuilder.build();
	}

	final String getPublicKeyBase64() throws com.sylatix.mc.auth.AuthenticationException {
		// createKey runs on every call, before the public key is read, so that a key exists for
		// getPublicKey.
		keyStore.createKey();
		// Base64.DEFAULT inserts line breaks and a trailing newline, so callers get multi-line
		// text, not a single token.
		return new String(Base64.encode(keyStore.getPublicKey().getEncoded(), Base64.DEFAULT));
	}

}
