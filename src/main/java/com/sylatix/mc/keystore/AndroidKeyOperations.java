/*
 * Implements key management with the Java KeyStore and KeyPairGenerator APIs and Android's
 * KeyGenParameterSpec. createKey turns a KeySpecification into a generation spec, copying the
 * optional digests, block modes, paddings and parameter spec only when they are set, and then
 * generates a key pair under the alias in the named provider. getPublicKey and deleteKey load the
 * named key store and read or remove the entry for the alias. Checked library exceptions become
 * KeyOperationException with one fixed code per operation.
 */
package com.sylatix.mc.keystore;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

public final class AndroidKeyOperations implements KeyOperations<FingerprintManager.CryptoObject> {
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public PublicKey getPublicKey(String keyName, String provider) throws KeyOperationException {
		try {
			KeyStore keyStore = KeyStore.getInstance(provider);
			// A key store must be loaded before use, and null here means no input stream or
			// password.
			keyStore.load(null);
			Certificate certificate = keyStore.getCertificate(keyName);
			// An unknown alias yields a null certificate, which is reported with the same code as
			// a load failure but with a message that names the alias.
			if(certificate == null){
				throw new KeyOperationException("UNABLE_TO_RETRIEVE_KEY", "No key under alias " + keyName);
			}
			return certificate.getPublicKey();

		} catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
			throw new KeyOperationException("UNABLE_TO_RETRIEVE_KEY", e.getMessage());
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void createKey(KeySpecification keySpecification) throws KeyOperationException {
		try {
			// An unknown algorithm or provider name raises NoSuchAlgorithmException or
			// NoSuchProviderException, and both are mapped to UNABLE_TO_CREATE_KEY.
			KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(keySpecification.algorithm, keySpecification.provider);

			// purposes is a bitmask of KeyProperties purpose flags.
			KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keySpecification.alias, keySpecification.purposes);

			// These setters take varargs, so each single string becomes a one-element list, and a
			// null field leaves the builder's default in place.
			if(keySpecification.digests != null){
				builder.setDigests(keySpecification.digests);
			}

			if(keySpecification.blockModes != null){
				builder.setBlockModes(keySpecification.blockModes);
			}

			if(keySpecification.encryptionPaddings != null){
				builder.setEncryptionPaddings(keySpecification.encryptionPaddings);
			}

			if(keySpecification.algorithmParameterSpec != null){
				builder.setAlgorithmParameterSpec(keySpecification.algorithmParameterSpec);
			}

			// When true, the generated key can be used only after the user authenticates.
			builder.setUserAuthenticationRequired(keySpecification.userAuthenticationRequired);

			keyPairGenerator.initialize(builder.build());

			// The returned pair is not kept, and getPublicKey later reads the public key back from
			// the key store by alias.
			keyPairGenerator.generateKeyPair();

		} catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | NoSuchProviderException e) {
			throw new KeyOperationException("UNABLE_TO_CREATE_KEY", e.getMessage());
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void deleteKey(String keyName, String provider) throws KeyOperationException {
		try {
			KeyStore keyStore = KeyStore.getInstance(provider);
			keyStore.load(null);
			keyStore.deleteEntry(keyName);
		} catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
			throw new KeyOperationException("UNABLE_TO_DELETE_KEY", e.getMessage());
		}
	}
}
