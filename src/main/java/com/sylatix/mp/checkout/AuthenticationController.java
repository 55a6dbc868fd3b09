/*
 * Declares the authentication actions: switching to password or PIN entry, and starting, stopping
 * or cancelling fingerprint authentication.
 */
package com.sylatix.mp.checkout;

/**
 * Controller to handle authentication flow
 */
interface AuthenticationController {
    void usePasswordAuthentication();
    void startFingerprintAuthentication();
    void stopFingerprintAuthentication();
    void cancelFingerprintAuthentication();
    void usePinAuthentication(boolean isAuthentication);
}
