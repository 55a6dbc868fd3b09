/*
 * Wraps an existing SSLSocket and passes each overridden call straight to it: TLS settings,
 * handshake, streams, addresses and socket options. This code never connects the wrapper's own
 * inherited socket state, so reads, writes and status checks all come from the delegate. Only
 * subclasses can reach the protected constructor, so a subclass can override single methods to
 * change one behaviour while every other call passes through unchanged.
 */
package com.sylatix.dxp.httptoolkitimpl.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

public class DelegatingSslSocket extends SSLSocket {
    /**
     * The socket that does the real work. Every method reads or changes it, so it must be
     * non-null, or the first call on the wrapper throws NullPointerException.
     */
    private final SSLSocket delegate;

    /**
     * Stores the delegate without checking or copying it. The wrapper and any other holder of that
     * socket share one connection, so a change made through either is seen by both.
     */
    protected DelegatingSslSocket(SSLSocket delegate) {
        this.delegate = delegate;
    }

    @Override
    public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
        // Listeners are kept by the delegate, so they can be removed through this wrapper or
        // directly on the delegate.
        this.delegate.addHandshakeCompletedListener(listener);
    }

    @Override
    public void bind(SocketAddress address) throws IOException {
        this.delegate.bind(address);
    }

    /**
     * Closing the wrapper closes the delegate's connection. The synchronized modifier locks this
     * wrapper's monitor, not the delegate's.
     */
    @Override
    public synchronized void close() throws IOException {
        this.delegate.close();
    }

    @Override
    public void connect(SocketAddress address) throws IOException {
        this.delegate.connect(address);
    }

    @Override
    public void connect(SocketAddress address, int timeout) throws IOException {
        this.delegate.connect(address, timeout);
    }

    /**
     * Equality is answered by the delegate, so wrapper.equals(delegate) returns whatever
     * delegate.equals(delegate) returns.
     */
    @Override
    public boolean equals(Object object) {
        return this.delegate.equals(object);
    }

    @Override
    public SocketChannel getChannel() {
        // Returns the delegate's channel, if it has one, rather than a channel tied to the
        // wrapper.
        return this.delegate.getChannel();
    }

    @Override
    public boolean getEnableSessionCreation() {
        return this.delegate.getEnableSessionCreation();
    }

    @Override
    public String[] getEnabledCipherSuites() {
        // Reports the delegate's current list, so it reflects any earlier setEnabledCipherSuites
        // call made through this wrapper.
        return this.delegate.getEnabledCipherSuites();
    }

    @Override
    public String[] getEnabledProtocols() {
        return this.delegate.getEnabledProtocols();
    }

    @Override
    public InetAddress getInetAddress() {
        return this.delegate.getInetAddress();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Returns the delegate's stream, so bytes read here come through the delegate's TLS layer.
        return this.delegate.getInputStream();
    }

    @Override
    public boolean getKeepAlive() throws SocketException {
        return this.delegate.getKeepAlive();
    }

    @Override
    public InetAddress getLocalAddress() {
        return this.delegate.getLocalAddress();
    }

    @Override
    public int getLocalPort() {
        return this.delegate.getLocalPort();
    }

    @Override
    public SocketAddress getLocalSocketAddress() {
        return this.delegate.getLocalSocketAddress();
    }

    @Override
    public boolean getNeedClientAuth() {
        return this.delegate.getNeedClientAuth();
    }

    @Override
    public boolean getOOBInline() throws SocketException {
        return this.delegate.getOOBInline();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // Writes to the returned stream go through the delegate's TLS layer before reaching the
        // network.
        return this.delegate.getOutputStream();
    }

    @Override
    public int getPort() {
        return this.delegate.getPort();
    }

    @Override
    public synchronized int getReceiveBufferSize() throws SocketException {
        // This and the other synchronized size and timeout methods lock the wrapper, while the
        // delegate applies its own locking underneath.
        return this.delegate.getReceiveBufferSize();
    }

    @Override
    public SocketAddress getRemoteSocketAddress() {
        return this.delegate.getRemoteSocketAddress();
    }

    @Override
    public boolean getReuseAddress() throws SocketException {
        return this.delegate.getReuseAddress();
    }

    @Override
    public synchronized int getSendBufferSize() throws SocketException {
        return this.delegate.getSendBufferSize();
    }

    @Override
    public SSLSession getSession() {
        // Under the SSLSocket contract, this may start the delegate's handshake and block until it
        // ends, if no session exists yet.
        return this.delegate.getSession();
    }

    @Override
    public int getSoLinger() throws SocketException {
        return this.delegate.getSoLinger();
    }

    @Override
    public synchronized int getSoTimeout() throws SocketException {
        return this.delegate.getSoTimeout();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public String[] getSupportedProtocols() {
        return this.delegate.getSupportedProtocols();
    }

    @Override
    public boolean getTcpNoDelay() throws SocketException {
        return this.delegate.getTcpNoDelay();
    }

    @Override
    public int getTrafficClass() throws SocketException {
        return this.delegate.getTrafficClass();
    }

    @Override
    public boolean getUseClientMode() {
        return this.delegate.getUseClientMode();
    }

    @Override
    public boolean getWantClientAuth() {
        return this.delegate.getWantClientAuth();
    }

    @Override
    public boolean isBound() {
        return this.delegate.isBound();
    }

    @Override
    public boolean isClosed() {
        return this.delegate.isClosed();
    }

    @Override
    public boolean isConnected() {
        return this.delegate.isConnected();
    }

    @Override
    public boolean isInputShutdown() {
        return this.delegate.isInputShutdown();
    }

    @Override
    public boolean isOutputShutdown() {
        return this.delegate.isOutputShutdown();
    }

    @Override
    public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
        this.delegate.removeHandshakeCompletedListener(listener);
    }

    @Override
    public void sendUrgentData(int value) throws IOException {
        this.delegate.sendUrgentData(value);
    }

    @Override
    public void setEnableSessionCreation(boolean flag) {
        this.delegate.setEnableSessionCreation(flag);
    }

    @Override
    public void setEnabledCipherSuites(String[] suites) {
        // The array is handed over as is. The delegate decides which names it accepts and throws
        // for unsupported ones.
        this.delegate.setEnabledCipherSuites(suites);
    }

    @Override
    public void setEnabledProtocols(String[] protocols) {
        this.delegate.setEnabledProtocols(protocols);
    }

    @Override
    public void setKeepAlive(boolean keepAlive) throws SocketException {
        this.delegate.setKeepAlive(keepAlive);
    }

    @Override
    public void setNeedClientAuth(boolean need) {
        this.delegate.setNeedClientAuth(need);
    }

    @Override
    public void setOOBInline(boolean oobinline) throws SocketException {
        this.delegate.setOOBInline(oobinline);
    }

    @Override
    public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
        this.delegate.setPerformancePreferences(connectionTime, latency, bandwidth);
    }

    @Override
    public synchronized void setReceiveBufferSize(int size) throws SocketException {
        this.delegate.setReceiveBufferSize(size);
    }

    @Override
    public void setReuseAddress(boolean reuse) throws SocketException {
        this.delegate.setReuseAddress(reuse);
    }

    @Override
    public void setSSLParameters(SSLParameters p) {
        // The parameters replace the delegate's TLS settings as a whole, so cipher suites or
        // protocols set earlier through the other setters can change here.
        this.delegate.setSSLParameters(p);
    }

    @Override
    public synchronized void setSendBufferSize(int size) throws SocketException {
        this.delegate.setSendBufferSize(size);
    }

    @Override
    public void setSoLinger(boolean on, int timeout) throws SocketException {
        this.delegate.setSoLinger(on, timeout);
    }

    @Override
    public synchronized void setSoTimeout(int timeout) throws SocketException {
        this.delegate.setSoTimeout(timeout);
    }

    @Override
    public void setTcpNoDelay(boolean on) throws SocketException {
        this.delegate.setTcpNoDelay(on);
    }

    @Override
    public void setTrafficClass(int value) throws SocketException {
        this.delegate.setTrafficClass(value);
    }

    @Override
    public void setUseClientMode(boolean mode) {
        // Under the SSLSocket contract, the mode must be chosen before the delegate's first
        // handshake.
        this.delegate.setUseClientMode(mode);
    }

    @Override
    public void setWantClientAuth(boolean want) {
        this.delegate.setWantClientAuth(want);
    }

    @Override
    public void shutdownInput() throws IOException {
        this.delegate.shutdownInput();
    }

    @Override
    public void shutdownOutput() throws IOException {
        this.delegate.shutdownOutput();
    }

    @Override
    public void startHandshake() throws IOException {
        // Runs the handshake on the delegate. Listeners added through this wrapper are registered
        // there, so they are told when it completes.
        this.delegate.startHandshake();
    }

    @Override
    public String toString() {
        // Returns the delegate's text, so logs describe the real connection rather than the
        // unconnected wrapper.
        return this.delegate.toString();
    }
}
