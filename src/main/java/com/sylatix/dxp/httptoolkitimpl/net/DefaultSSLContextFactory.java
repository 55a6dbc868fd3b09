/*
 * Builds a TLSv1.2 SSLContext that trusts only the given certificate, or the platform's default
 * trust store when none is given.
 */
package com.sylatix.dxp.httptoolkitimpl.net;

import com.sylatix.dxp.httptoolkit.SSLContextFactory;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class DefaultSSLContextFactory
implements SSLContextFactory
{
	@Override
	public SSLContext build(Certificate pinnedCertificate)
	throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException
	{
		final SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

			if (pinnedCertificate != null) {

			// Trust only the pinned certificate
			String keyStoreType = KeyStore.getDefaultType();
			final KeyStore ks = KeyStore.getInstance(keyStoreType);
			// Loading with null stream and password gives an empty store, so the pinned
			// certificate is the only trust anchor the trust manager sees.
			ks.load(null, null); // Make an empty store
			ks.setCertificateEntry("ca", pinnedCertificate);
				TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
				tmf.init(ks);
				sslContext.init(null, tmf.getTrustManagers(), null);
			}

			else {
				// Null trust managers make the context use the default installed trust managers;
				// null key managers mean no client certificate is offered.
				sslContext.init(null, null, null);
			}

		return sslContext;
	}

}
