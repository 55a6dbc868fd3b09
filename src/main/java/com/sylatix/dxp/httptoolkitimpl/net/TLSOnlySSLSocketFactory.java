/*
 * Wraps another SSLSocketFactory so that every socket it creates is tied to a given list of TLS
 * versions. Each createSocket overload lets the delegate open the socket, then passes the result
 * through enableTlsVersions, which wraps SSL sockets in a TLSOnlySocket carrying that list. Cipher
 * suite queries go straight to the delegate.
 */
package com.sylatix.dxp.httptoolkitimpl.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSOnlySSLSocketFactory extends SSLSocketFactory
{
    /**
     * The delegate does all socket creation. The tlsVersions array is kept by reference and given
     * to every TLSOnlySocket this factory creates.
     */
    private final SSLSocketFactory delegate;
    private final String[] tlsVersions;

    public TLSOnlySSLSocketFactory(SSLSocketFactory delegate, String[] tlsVersions)
    {
        this.delegate = delegate;
        this.tlsVersions = tlsVersions;
    }

    @Override
    public String[] getDefaultCipherSuites()
    {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port)
            throws IOException
    {
        return enableTlsVersions(this.delegate.createSocket(host, port), tlsVersions);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException
    {
        return enableTlsVersions(this.delegate.createSocket(host, port, localHost, localPort), tlsVersions);
    }

    @Override
    public Socket createSocket(InetAddress host, int port)
            throws IOException
    {
        return enableTlsVersions(this.delegate.createSocket(host, port), tlsVersions);

    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException
    {
        return enableTlsVersions(this.delegate.createSocket(address, port, localAddress, localPort), tlsVersions);

    }

    /**
     * Layers SSL over an already connected socket and passes autoClose through, so whether closing
     * the SSL socket also closes the one underneath is left to the delegate.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException
    {
        return enableTlsVersions(this.delegate.createSocket(s, host, port, autoClose), tlsVersions);
    }

    /**
     * A socket that is not an SSLSocket is returned unwrapped, so the version list is not applied
     * to it.
     */
    private static Socket enableTlsVersions(Socket socket, String[] tlsVersions)
    {
        if (socket instanceof SSLSocket)
        {
            TLSOnlySocket tlsOnlySocket = new TLSOnlySocket((SSLSocket) socket, tlsVersions);
            // Writes the wrapper's own getEnabledProtocols result back through its setter before
            // the socket is returned, so whatever TLSOnlySocket does with the version list in
            // those two methods runs once when the socket is created.
            tlsOnlySocket.setEnabledProtocols(tlsOnlySocket.getEnabledProtocols());
            return tlsOnlySocket;
        }
        else
        {
            return socket;
        }
    }
}
