package com.sylatix.dxp.httptoolkit;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;

/**
 * Constructs a {@link SSLContext}.
 *
 */
public interface SSLContextFactory
{
	/**
	 * Creates a SSLContext.
	 *
	 * @param pinnedCertificate certificate to trust, or null
	 * @throws IOException
	 * @throws CertificateException
	 * @throws NoSuchAlgorithmException
	 * @throws KeyStoreException
	 * @return not null SSLContext
	 */
	SSLContext build(Certificate pinnedCertificate)
	throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException;
}
