/*
 * Carries the settings an HTTP client reads: allowed TLS versions, connection pool bounds,
 * timeout, retry count, per-host pinned certificates and the SSL context factory. The nested
 * Builder starts with defaults, chainable setters override them, and build() passes the builder's
 * field references to the private constructor. The getters return those values unchanged, and
 * getPinnedCertificateForHost looks a host up in the pin map.
 */
package com.sylatix.dxp.httptoolkitimpl.net;

import com.sylatix.dxp.httptoolkit.HttpConfiguration;
import com.sylatix.dxp.httptoolkit.SSLContextFactory;

import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;

public class DefaultHttpConfiguration
		implements HttpConfiguration
{
	private final String[] supportedTlsVersions;
	private final int minPoolSize;
	private final int maxPoolSize;
	private final int timeoutInMillis;
	private final int retryTimes;
	private final Map<String, Certificate> pinnedCertificates;
	private final SSLContextFactory sslContextFactory;


	private DefaultHttpConfiguration(Builder builder)
	{
		this.supportedTlsVersions = builder.supportedTlsVersions;
		this.minPoolSize = builder.minPoolSize;
		this.maxPoolSize = builder.maxPoolSize;
		this.timeoutInMillis = builder.timeoutInMillis;
		this.retryTimes = builder.retryTimes;
		this.pinnedCertificates = builder.pinnedCertificates;
		this.sslContextFactory = builder.sslContextFactory;
	}

	@Override
	public int getMaxPoolSize()
	{
		return maxPoolSize;
	}

	@Override
	public int getMinPoolSize()
	{
		return minPoolSize;
	}

	@Override
	public Certificate getPinnedCertificateForHost(String host)
	{
		// Looks the host up by exact string key, so "Example.com" and "example.com" are different
		// entries; a host with no pinned certificate yields null.
		return this.pinnedCertificates.get(host);
	}

	@Override
	public int getRetryTimes()
	{
		return retryTimes;
	}

	@Override
	public SSLContextFactory getSSLContextFactory()
	{
		return this.sslContextFactory;
	}

	@Override
	public String[] getSupportedTlsVersions()
	{
		return supportedTlsVersions;
	}

	@Override
	public int getTimeoutInMillis()
	{
		return timeoutInMillis;
	}

	public static class Builder
	{
		/**
		 * Defaults are a pool of 4 to 15 with a 15_000 ms (15 second) timeout, and retryTimes
		 * stays 0 unless set. No setter checks that the minimum is at most the maximum.
		 */
		private int minPoolSize = 4;
		private int maxPoolSize = 15;
		private int timeoutInMillis = 15_000;
		private int retryTimes;

		/**
		 * The same array is handed to every configuration built from this builder and returned by
		 * getSupportedTlsVersions as is, so changing its elements changes the versions seen
		 * through those configurations.
		 */
		private String[] supportedTlsVersions = {"TLSv1.2", "TLSv1.3"};
		/**
		 * The built configuration keeps this same map, so certificates pinned after build() also
		 * appear in configurations already built from this builder.
		 */
		private final Map<String, Certificate> pinnedCertificates = new HashMap<>();
		/**
		 * Each Builder creates its own DefaultSSLContextFactory up front, and setSSLContextFactory
		 * replaces it.
		 */
		private SSLContextFactory sslContextFactory = new DefaultSSLContextFactory();

		public HttpConfiguration build()
		{
			return new DefaultHttpConfiguration(this);
		}

		/**
		 * Pinning the same host again replaces the earlier certificate, since the map holds one
		 * certificate per host.
		 */
		public Builder pinCertificate(String host, Certificate certificate) {
			this.pinnedCertificates.put(host, certificate);
			return this;
		}

		public Builder setMaxPoolSize(int maxPoolSize)
		{
			this.maxPoolSize = maxPoolSize;
			return this;
		}

		public Builder setMinPoolSize(int minPoolSize)
		{
			this.minPoolSize = minPoolSize;
			return this;
		}

		public Builder setRetryTimes(int retryTimes)
		{
			this.retryTimes = retryTimes;
			return this;
		}

		public Builder setSSLContextFactory(SSLContextFactory sslContextFactory)
		{
			this.sslContextFactory = sslContextFactory;
			return this;
		}

		public Builder setSupportedTlsVersions(String[] supportedTlsVersions)
		{
			this.supportedTlsVersions = supportedTlsVersions;
			return this;
		}

		public Builder setTimeoutInMillis(int timeoutInMillis)
		{
			this.timeoutInMillis = timeoutInMillis;
			return this;
		}
	}
}
