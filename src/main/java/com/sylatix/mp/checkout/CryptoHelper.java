/*
 * Performs hybrid encryption of a string. The text is encrypted with a fresh 256-bit AES key in
 * CBC mode, and that key is wrapped with an RSA public key, which can be read from a Base64 X.509
 * certificate. encrypt ties these steps together and returns the wrapped key, the IV and the
 * ciphertext as Base64 strings in an EncryptedPayload. The private helpers log any exception and
 * return null instead of throwing, so payload fields can be null.
 */
package com.sylatix.mp.checkout;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

class CryptoHelper {

	private static final String TAG = "ay";

	private CryptoHelper() {
	}

	/**
	 * Encrypts the plain text by generating DEK and IV
	 *
	 * @param input           the plain text to be encrypted
	 * @param encryptionKey   the public key to be used for encryption
	 * @return encrypted instance
	 */
	static EncryptedPayload encrypt(String input, PublicKey encryptionKey) {
		SecureRandom random = new SecureRandom();
		// The 16 bytes match the AES block size, which CBC requires as the IV length.
		byte[] ivSeed = random.generateSeed(16);
		SecretKey dek = generateAesKey();
		String encryptedData = encryptAes(input, dek, ivSeed);
		String encryptedKey = wrapKey(dek, encryptionKey);
		String encodedIv = Base64.encodeToString(ivSeed, Base64.NO_WRAP);
		return new EncryptedPayload(encryptedKey, encodedIv, encryptedData);
	}

	private static String encryptAes(String message, SecretKey secret, byte[] ivSeed) {
		String cipherText = null;
		try {
			final AlgorithmParameterSpec iv = new IvParameterSpec(ivSeed);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secret, iv);
			// getBytes without an argument encodes with the platform default charset, so the
			// ciphertext depends on that charset.
			byte[] messageBytes = message.getBytes();
			byte[] encryptedBytes = cipher.doFinal(messageBytes);
			cipherText = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG + " encryptMessage ", e.getLocalizedMessage());
		}
		return cipherText;
	}

	private static String wrapKey(SecretKey key, PublicKey encryptionKey) {
		String encryptedKey = null;
		try {
			Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding"); // Do not change the cipher transformation
			cipher.init(Cipher.WRAP_MODE, encryptionKey);
			// wrap encrypts the AES key's encoded bytes with the RSA public key, so the matching
			// private key is needed to recover the AES key and then decrypt the data.
			byte[] encryptedWrapKey = cipher.wrap(key);
			encryptedKey = Base64.encodeToString(encryptedWrapKey, Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG + " wrapDataEncryptionKey ", e.getLocalizedMessage(), e);
		}
		return encryptedKey;
	}

	static PublicKey parsePublicKey(String publicKey) throws CertificateException {
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		// Decoding with Base64.DEFAULT tolerates line breaks in the certificate text. Malformed
		// certificate data raises a CertificateException to the caller, unlike the encryption
		// helpers, which return null.
		InputStream stream = new ByteArrayInputStream(Base64.decode(publicKey, Base64.DEFAULT));
		X509Certificate certificate = (X509Certificate)factory.generateCertificate(stream);
		return certificate.getPublicKey();
	}

	private static SecretKey generateAesKey()
	{
		SecretKey secret = null;
		try {
			final KeyGenerator keyGen = KeyGenerator.getInstance("AES");
			keyGen.init(256);
			secret = keyGen.generateKey();
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG + " getDataEncryptionKey ", e.getLocalizedMessage());
		}
		return secret;
	}


	static final class EncryptedPayload {
		/**
		 * Holds the three Base64 strings produced by encrypt: the RSA-wrapped AES key, the IV and
		 * the AES ciphertext.
		 */
		final String wrappedKey;
		final String iv;
		final String ciphertext;

		EncryptedPayload(String wrappedKey, String iv, String ciphertext) {
			this.wrappedKey = wrappedKey;
			this.iv = iv;
			this.ciphertext = ciphertext;
		}
	}

	static X509Certificate parseCertificate(String certificateData) throws CertificateException {
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		ByteArrayInputStream stream = new ByteArrayInputStream(Base64.decode(certificateData, Base64.DEFAULT));
		return (X509Certificate) factory.generateCertificate(stream);
	}
}
