/*
 * Starts a fingerprint scan through the platform FingerprintManager, optionally bound to a crypto
 * object, and reports its outcome to an InternalAuthCallback, while letting the caller stop it
 * with cancel. Each authenticate call stores a new CancellationSignal in a field, and cancel uses
 * that field to stop the scan and then clears it. Errors become an AuthError, unrecognised fingers
 * call onFailed, a match hands back the result's crypto object, and help hints are not passed on.
 */
package com.sylatix.mc.auth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.RequiresApi;

public final class FingerprintAuthenticator implements Authenticator<Context, FingerprintManager.CryptoObject> {

	/**
	 * Holds the signal of the latest scan only, so cancel can stop only the most recent
	 * authenticate call; null when no scan is pending or after cancel.
	 */
	private CancellationSignal cancellationSignal;
	private boolean cancelled;

	@Override
	public void cancel(){
		if(cancellationSignal != null){
			cancelled = true;
			cancellationSignal.cancel();
			// Clearing the field makes a second cancel a no-op.
			cancellationSignal = null;
		}
	}


	@Override
	@RequiresApi(api = Build.VERSION_CODES.M)
	public void authenticate(Context context, FingerprintManager.CryptoObject cryptoObject, final InternalAuthCallback callback) {
		if(cancelled){
			cancel();
		}

		FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
		// A fresh signal is needed for each scan, since a cancelled signal cannot be reused.
		cancellationSignal = new CancellationSignal();
		fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {
				super.onAuthenticationError(errorCode, errString);
				// The numeric platform error code is carried as a string, e.g. code 5 becomes "5",
				// with the platform's message alongside.
				callback.onError(new AuthError(String.valueOf(errorCode), errString.toString()));

			}

			@Override
			public void onAuthenticationHelp(int helpCode,
											 CharSequence helpString) {
				// a hint only (e.g. finger moved too fast): authentication goes on, its codes are no error codes
				super.onAuthenticationHelp(helpCode, helpString);
			}

			@Override
			public void onAuthenticationFailed() {
				super.onAuthenticationFailed();
				// A valid but unrecognised finger; the platform keeps scanning, so this may fire
				// several times before success or error.
				callback.onFailed();
			}

			@Override
			public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult authenticationResult) {
				super.onAuthenticationSucceeded(authenticationResult);
				callback.onSuccess(authenticationResult.getCryptoObject());
			}
		}, null);
	}
}
