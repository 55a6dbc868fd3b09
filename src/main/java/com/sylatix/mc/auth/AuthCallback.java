/*
 * Reports how an authentication ended: a result, a failed attempt, or an error code.
 */
package com.sylatix.mc.auth;

public interface AuthCallback<T> {
	 void onSuccess(T resultCryptoObject);
	 void onFailed();
	 void onError(String code);
}
