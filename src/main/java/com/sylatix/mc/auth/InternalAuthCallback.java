/*
 * Outcome callback used by authenticators, where errors arrive as full AuthError objects.
 */
package com.sylatix.mc.auth;

public interface InternalAuthCallback<T> {
	 void onSuccess(T resultCryptoObject);
	 void onFailed();
	 void onError(AuthError error);
}
