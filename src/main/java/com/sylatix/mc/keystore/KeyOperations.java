/*
 * Key management contract: create a key from a KeySpecification, and read its public key or delete
 * it by alias and provider name, reporting failures as KeyOperationException.
 */
package com.sylatix.mc.keystore;

import android.annotation.TargetApi;
import android.os.Build;

import java.security.PublicKey;

public interface KeyOperations<T> {
	@TargetApi(Build.VERSION_CODES.M)
	 PublicKey getPublicKey(String keyName, String provider) throws KeyOperationException;
	@TargetApi(Build.VERSION_CODES.M)
	 void createKey(KeySpecification keySpec) throws KeyOperationException;
	@TargetApi(Build.VERSION_CODES.M)
	 void deleteKey(String keyName, String provider) throws KeyOperationException;
}
