package com.sylatix.dxp.httptoolkitimpl.net;

import javax.net.ssl.SSLSocket;

/**
 * SSLSocket that keeps only the configured TLS versions enabled.
 */
final class TLSOnlySocket extends DelegatingSslSocket
{
    private final String[] tlsVersions;

    TLSOnlySocket(SSLSocket delegate, String[] tlsVersions)
    {
        super(delegate);
        this.tlsVersions = tlsVersions;
    }

    @Override
    public void setEnabledProtocols(String[] protocols)
    {
        super.setEnabledProtocols(tlsVersions);
    }
}
