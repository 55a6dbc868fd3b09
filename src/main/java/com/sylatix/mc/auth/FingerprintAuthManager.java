/*
 * A process-wide singleton that hands authentication to the injected Authenticator and key
 * management to the injected KeyOperations, taking the alias and provider from the stored
 * KeySpecification. Until initialize runs, each other operation finds the fields it uses null and
 * throws AuthenticationException with code ERROR_AUTHENTICATION_MANAGER_NOT_INITIALIZED.
 * authenticate wraps the caller's AuthCallback in an InternalAuthCallback, and key-layer
 * exceptions are rethrown with the same code and message.
 */
package com.sylatix.mc.auth;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.sylatix.mc.keystore.KeyOperationException;
import com.sylatix.mc.keystore.KeyOperations;
import com.sylatix.mc.keystore.KeySpecification;

import java.security.PublicKey;

public class FingerprintAuthManager implements AuthenticationManager {
	private static final String logTag = "d";
	private Authenticator authenticator;
	private KeyOperations keyOperations;
	private KeySpecification keySpec;

	/**
	 * The shared instance, created lazily by getInstance.
	 */
	private static FingerprintAuthManager instance = null;

	private FingerprintAuthManager(){
		super();
	}

	/**
	 * Returns the shared manager and creates it on first use, so the fields set by initialize are
	 * seen by every later caller.
	 */
	public static AuthenticationManager getInstance(){
		if(instance == null){
			instance = new FingerprintAuthManager();
		}
		return instance;
	}

	@Override
	public void createKey() throws AuthenticationException {
		if(keyOperations == null || keySpec == null){
			throw new AuthenticationException("ERROR_AUTHENTICATION_MANAGER_NOT_INITIALIZED", "Authentication manager not Initialized");
		}
		try {
			keyOperations.createKey(keySpec);
		} catch (KeyOperationException e) {
			// Keeps the key layer's code, so a caller sees UNABLE_TO_CREATE_KEY unchanged.
			throw new AuthenticationException(e.errorCode, e.getMessage());
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void authenticate(Context context, final AuthCallback callback, Object cryptoObject) throws AuthenticationException {
		if(authenticator == null || keyOperations == null || keySpec == null){
			throw new AuthenticationException("ERROR_AUTHENTICATION_MANAGER_NOT_INITIALIZED", "Authentication manager not Initialized");
		}

		InternalAuthCallback internalAuthCallback = new InternalAuthCallback() {
			@Override
			public void onFailed() {
				callback.onFailed();
			}

			@Override
			public void onError(AuthError error) {
				// The AuthError message is dropped, and the caller receives only the code.
				callback.onError(error.code);
			}

			@Override
			public void onSuccess(Object result) {
				callback.onSuccess(result);
			}
		};
		authenticator.authenticate(context, cryptoObject, internalAuthCallback);
	}

	@Override
	public void initialize(KeySpecification keySpecification, Authenticator authenticator, KeyOperations keyOperations) {
		this.keySpec = keySpecification;
		this.authenticator = authenticator;
		this.keyOperations = keyOperations;
		
	}
	
	@Override
	public void cancelAuthentication() throws AuthenticationException {
		if(authenticator == null){
			throw new AuthenticationException("ERROR_AUTHENTICATION_MANAGER_NOT_INITIALIZED", "Authentication manager not Initialized");
		}
		authenticator.cancel();
	}
	
	@Override
	public PublicKey getPublicKey() throws AuthenticationException {
		if(keyOperations == null){
			throw new AuthenticationException("ERROR_AUTHENTICATION_MANAGER_NOT_INITIALIZED", "Authentication manager not Initialized");
		}
		PublicKey publicKey = null;
		try {
			// Below FROYO the key store is not queried, and publicKey stays null and is returned.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				publicKey = keyOperations.getPublicKey(keySpec.alias, keySpec.provider);
			}
		} catch (KeyOperationException e) {
			throw new AuthenticationException(e.errorCode, e.getMessage());
		}
		return publicKey;
	}

	@Override
	public void deleteKey() throws AuthenticationException {
		if(keyOperations == null){
			throw new AuthenticationException("ERROR_AUTHENTICATION_MANAGER_NOT_INITIALIZED", "Authentication manager not Initialized");
		}
		try {
			// Deletes the entry under the alias and provider from the specification given to
			// initialize.
			keyOperations.deleteKey(keySpec.alias, keySpec.provider);
		} catch (KeyOperationException e) {
			throw new AuthenticationException(e.errorCode, e.getMessage());
		}
	}
}
