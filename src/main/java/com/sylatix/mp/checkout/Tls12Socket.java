/*
 * SSL socket wrapper that makes TLSv1.2 the only enabled protocol.
 */
package com.sylatix.mp.checkout;

import com.sylatix.dxp.httptoolkitimpl.net.DelegatingSslSocket;

import javax.net.ssl.SSLSocket;

final class Tls12Socket extends DelegatingSslSocket {

    Tls12Socket(final SSLSocket delegate) {
        super(delegate);
    }

    @Override
    public final void setEnabledProtocols(final String[] protocols) {
        // The requested protocols are ignored, and each call enables TLSv1.2 alone.
        String[] tlsVersions = {"TLSv1.2"};
        super.setEnabledProtocols(tlsVersions);
    }
}
