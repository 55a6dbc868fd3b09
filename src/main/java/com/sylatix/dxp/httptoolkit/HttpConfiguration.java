/*
 * Supplies the settings the network manager is built from: pool sizes, retry count, timeout, TLS
 * versions, SSL context factory and per-host pinned certificates.
 */
package com.sylatix.dxp.httptoolkit;

import java.security.cert.Certificate;

/**
 * Configuration used to configure the {@link NetworkManager}.
 * 
 */
public interface HttpConfiguration
{
	int getMaxPoolSize();

	int getMinPoolSize();

	Certificate getPinnedCertificateForHost(String host);

	int getRetryTimes();

	SSLContextFactory getSSLContextFactory();

	String[] getSupportedTlsVersions();

	int getTimeoutInMillis();
}
