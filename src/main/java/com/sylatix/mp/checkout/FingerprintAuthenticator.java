/*
 * Drives fingerprint sign-in through the auth manager and reports each outcome to the view
 * callback. startFingerprintAuthentication registers authCallback with the manager. Success hands
 * the result to the view and failures count down remainingAttempts. Lockout, auth manager
 * exceptions or an exhausted count switch the view to PIN when it asks for PIN, otherwise to
 * password. Each switch cancels the running authentication first, and a failed cancel is only
 * logged, so the switch still happens.
 */
package com.sylatix.mp.checkout;

/**
 * Fingerprint authentication controller
 */
final class FingerprintAuthenticator implements AuthenticationController {
    /**
     * Retries left after a failed read: with 2, the first two failures report a failure to the
     * view and the third falls back; nothing shown resets it.
     */
    int remainingAttempts = 2;

    private final com.sylatix.mc.auth.AuthenticationManager authenticationManager;
    private SdkInterface session;

    final FingerprintCallback view;

    FingerprintAuthenticator(FingerprintCallback view,
                             com.sylatix.mc.auth.AuthenticationManager authenticationManager,
                             SdkInterface session) {
        this.view = view;
        this.authenticationManager = authenticationManager;
        this.session = session;
    }

    /**
     * The view switch sits in finally so it happens even when cancelling throws; manual is true
     * when the user chose password and false when reached through fallbackToAlternative.
     */
    private void fallbackToPassword(boolean manual) {
        try {
            authenticationManager.cancelAuthentication();
        } catch (com.sylatix.mc.auth.AuthenticationException e) {
            view.logError("CRYPTO_ERROR", e.getMessage());
        } finally {
            view.usePasswordAsAuthentication(manual, true);
        }
    }

    /**
     * Automatic fallback that prefers PIN when the view asks for it, otherwise password, and
     * passes false on either path.
     */
    final void fallbackToAlternative() {
        if (view.shouldShowPinAuthentication()) {
            this.usePinAuthentication(false);
        } else {
            fallbackToPassword(false);
        }
    }

    @Override
    public final void usePasswordAuthentication() {
        fallbackToPassword(true);
    }

    @Override
    public final void usePinAuthentication(boolean isAuthentication) {
        try {
            authenticationManager.cancelAuthentication();
        } catch (com.sylatix.mc.auth.AuthenticationException e) {
            view.logError("CRYPTO_ERROR", e.getMessage());
        } finally {
            view.usePin(isAuthentication, true);
        }
    }

    private final com.sylatix.mc.auth.AuthCallback authCallback = new com.sylatix.mc.auth.AuthCallback() {
        @Override
        public final void onSuccess(Object result) {
            view.userAuthenticated(result);
        }

        @Override
        public final void onFailed() {
            if (FingerprintAuthenticator.this.remainingAttempts == 0) {
                FingerprintAuthenticator.this.fallbackToAlternative();
            } else {
                FingerprintAuthenticator.this.remainingAttempts--;
                FingerprintAuthenticator.this.view.userAuthenticationFailed();
            }
        }

        @Override
        public final void onError(String error) {
            // Error codes arrive as numeric strings; a non-numeric one throws
            // NumberFormatException.
            int err = Integer.parseInt(error);

            // A cancellation code is ignored, so cancelling neither counts as a failure nor
            // triggers fallback.
            if (FingerprintAuthenticator.this.view.getFingerPrintCanceled() == err) {
                return;
            }
            // Lockout skips the remaining attempts and falls back at once; any other code shows a
            // failure without using up an attempt.
            if (FingerprintAuthenticator.this.view.getFingerPrintLockout() == err) {
                FingerprintAuthenticator.this.fallbackToAlternative();
            } else {
                FingerprintAuthenticator.this.view.userAuthenticationFailed();
            }
        }
    };

    @Override
    public final void cancelFingerprintAuthentication() {
        try {
            authenticationManager.cancelAuthentication();
        } catch (com.sylatix.mc.auth.AuthenticationException e) {
            view.logError("CRYPTO_ERROR", e.getMessage());
        } finally {
            view.cancelFingerPrintAuthentication();
        }
    }

    @Override
    public final void startFingerprintAuthentication() {
        try {
            authenticationManager.authenticate(view.getAppContext(), authCallback, view.getCryptoObject());
        } catch (com.sylatix.mc.auth.AuthenticationException e) {
            view.logError("CRYPTO_ERROR", e.getMessage());
            fallbackToAlternative();
        } catch (IllegalStateException e) {
            view.logError("CRYPTO_ERROR", e.getMessage());
            try {
                authenticationManager.deleteKey();
            } catch (com.sylatix.mc.auth.AuthenticationException keyError) {
                view.logError("CRYPTO_ERROR", keyError.getMessage());
            }
            fallbackToAlternative();
        }
    }

    /**
     * Unlike cancelFingerprintAuthentication, this only stops the manager and does not tell the
     * view.
     */
    @Override
    public final void stopFingerprintAuthentication() {
        try {
            authenticationManager.cancelAuthentication();
        } catch (com.sylatix.mc.auth.AuthenticationException e) {
            view.logError("CRYPTO_ERROR", e.getMessage());
        }
    }
}
