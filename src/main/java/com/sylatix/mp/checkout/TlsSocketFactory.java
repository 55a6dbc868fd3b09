/*
 * SSL socket factory that passes every socket creation to another factory and wraps each resulting
 * SSLSocket in a Tls12Socket, so all five createSocket overloads yield the wrapper. Cipher suite
 * queries go straight to the delegate.
 */
package com.sylatix.mp.checkout;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

final class TlsSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    public TlsSocketFactory(final SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    private static Socket wrapSocket(Socket socket) {
        // Sockets that are not SSLSocket instances are returned unchanged.
        if (socket instanceof SSLSocket) {
            final Tls12Socket tlsSocket = new Tls12Socket((SSLSocket) socket);
            // The protocol list is read through the wrapper and written back through its own
            // setter, so the wrapper's setEnabledProtocols runs once at creation.
            tlsSocket.setEnabledProtocols(tlsSocket.getEnabledProtocols());
            socket = tlsSocket;
        }
        return socket;
    }

    @Override
    public final Socket createSocket(final String host, final int port) throws IOException {
        return wrapSocket(delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort)
        throws IOException {
        return wrapSocket(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public final Socket createSocket(final InetAddress host, final int port) throws IOException {
        return wrapSocket(delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress,
                                     final int localPort) throws IOException {
        return wrapSocket(delegate.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public final Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose)
        throws IOException {
        // This overload layers over an existing socket. When autoClose is true, closing the
        // returned socket also closes the underlying one.
        return wrapSocket(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}
