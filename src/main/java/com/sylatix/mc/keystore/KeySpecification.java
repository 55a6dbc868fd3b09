/*
 * A snapshot of a KeySpecificationBuilder, copied field by field when it is constructed, so later
 * assignments to the builder's fields do not change it. alias and provider are public for the
 * manager, and the generation settings are package-visible for AndroidKeyOperations.
 */
package com.sylatix.mc.keystore;

import java.security.spec.AlgorithmParameterSpec;

public final class KeySpecification {
	public KeySpecification(KeySpecificationBuilder builder){
		this.alias = builder.alias;
		this.provider = builder.provider;

	    this.algorithm = builder.algorithm;
	    this.purposes = builder.purposes;
	    this.digests = builder.digests;
	    this.flags = builder.flags;
	    this.algorithmParameterSpec = builder.algorithmParameterSpec;
	    this.label = builder.label;
	    this.userAuthenticationRequired = builder.userAuthenticationRequired;
	    this.blockModes = builder.blockModes;
	    this.encryptionPaddings = builder.encryptionPaddings;
	}

	public String alias;
	public String provider;
	String algorithm;

	int purposes;
	boolean userAuthenticationRequired;
	/**
	 * A null value here and in encryptionPaddings, blockModes and algorithmParameterSpec leaves
	 * that setting unset at key generation.
	 */
	String digests;
	String encryptionPaddings;

	private int flags;
	private String label;
	AlgorithmParameterSpec algorithmParameterSpec;
	String blockModes;
}
