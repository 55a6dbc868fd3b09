/*
 * A mutable holder whose fields are assigned directly, and each build call returns a new
 * KeySpecification copied from their current values.
 */
package com.sylatix.mc.keystore;

import java.security.spec.AlgorithmParameterSpec;

public final class KeySpecificationBuilder {
	public String alias;
	public String provider;
	public String algorithm;
	public int purposes;
	public boolean userAuthenticationRequired;
	String digests;
	public String encryptionPaddings;

	int flags;
	String label;

	AlgorithmParameterSpec algorithmParameterSpec;
	public String blockModes;

	public KeySpecification build(){
		return new KeySpecification(this);
	}
}
