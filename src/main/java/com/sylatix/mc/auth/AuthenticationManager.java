/*
 * Contract for a key-backed authentication service. In the implementation shown, every call other
 * than initialize throws until initialize has supplied the key specification, authenticator and
 * key operations. The remaining calls create, read or delete the key, or start or cancel an
 * authentication that reports to the callback.
 */
package com.sylatix.mc.auth;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.sylatix.mc.keystore.KeyOperations;
import com.sylatix.mc.keystore.KeySpecification;

import java.security.PublicKey;

public interface AuthenticationManager<T> {
	void initialize(final KeySpecification keySpecification, Authenticator authenticator, KeyOperations keyOperations);
	void createKey() throws AuthenticationException;
	void cancelAuthentication() throws AuthenticationException;
	@TargetApi(Build.VERSION_CODES.M)
	void authenticate(Context context, final AuthCallback authCallback, T cryptoObject) throws AuthenticationException;
	PublicKey getPublicKey() throws AuthenticationException;
	void deleteKey() throws AuthenticationException;
}
