/*
 * Wraps the default TLS socket factory and adjusts the enabled protocols of every socket it hands
 * out. Each createSocket overload delegates to the wrapped factory and passes the result through
 * enableTls before returning it. The cipher-suite queries go straight to the delegate.
 */
package com.lantefen.mobil.bexflowsdk.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory delegate;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make the context use the platform
        // default for each.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    /**
     * A socket that is not an SSLSocket, null included, is returned unchanged.
     */
    private Socket enableTls(Socket socket) {
        if(socket != null && (socket instanceof SSLSocket)) {
            // Keeps only protocols whose name contains TLS in any case. For example, enabled SSLv3
            // and TLSv1 become just TLSv1.
            List<String> protocols = new ArrayList<>();
            for(String protocol : ((SSLSocket) socket).getEnabledProtocols()) {
                if(protocol.toUpperCase().contains("TLS")) protocols.add(protocol);
            }

            // Then appends TLSv1.1 and TLSv1.2 when missing, so TLSv1 grows to TLSv1, TLSv1.1 and
            // TLSv1.2. setEnabledProtocols throws IllegalArgumentException for any name the
            // platform does not support.
            if(!protocols.contains("TLSv1.1")) protocols.add("TLSv1.1");
            if(!protocols.contains("TLSv1.2")) protocols.add("TLSv1.2");

            ((SSLSocket) socket).setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
        }

        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // The unconnected socket gets its protocols before it connects, so the later handshake
        // already uses them.
        return enableTls(delegate.createSocket());
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Layers TLS over an existing socket s, such as a proxy tunnel. autoClose decides whether
     * closing the TLS socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }
}
