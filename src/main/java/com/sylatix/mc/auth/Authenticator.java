/*
 * Starts an authentication that reports to an internal callback, or cancels it.
 */
package com.sylatix.mc.auth;

public interface Authenticator<Q, T> {
	void authenticate(Q context, T cryptoObject, InternalAuthCallback callback);
	void cancel();
}
