/*
 * Runs one HTTP request synchronously over HttpURLConnection. openConnection builds the URL from
 * the request's url and params and applies the configured timeouts, the SSL setup for HTTPS and
 * the headers; execute then writes the body, checks the status and collects the response.
 * IOExceptions and SSL setup failures are rethrown as HttpIoException, and non-2xx statuses become
 * HttpStatusException, so callers see only those two checked types. The configuration's getters
 * are called again for every request.
 */
package com.sylatix.dxp.httptoolkitimpl.net;

import com.sylatix.dxp.httptoolkit.HttpConfiguration;
import com.sylatix.dxp.httptoolkit.HttpExecutor;
import com.sylatix.dxp.httptoolkit.HttpIoException;
import com.sylatix.dxp.httptoolkit.HttpRequest;
import com.sylatix.dxp.httptoolkit.HttpResponse;
import com.sylatix.dxp.httptoolkit.HttpStatusException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

final class HttpUrlConnectionExecutor
		implements HttpExecutor
{
	private final HttpConfiguration configuration;

	public HttpUrlConnectionExecutor(HttpConfiguration configuration)
	{
		this.configuration = configuration;
	}

	/**
	 * Reads to end of stream and returns every byte read; a null stream, which getErrorStream
	 * returns when there is no error body, yields an empty array.
	 */
	private static byte[] readStream(InputStream inputStream)
			throws IOException
	{
		if (inputStream == null) {
			return new byte[0];
		}

		int bytesRead;
		final byte[] buffer = new byte[2048];
		final ByteArrayOutputStream os = new ByteArrayOutputStream();

		while ((bytesRead = inputStream.read(buffer)) != -1)
		{
			// A short read copies only the first bytesRead bytes, so stale bytes from an earlier
			// read are not appended; a 5000-byte body could arrive as 2048, 2048 and 904.
			if (bytesRead == buffer.length)
			{
				os.write(buffer);
			}
			else
			{
				final byte[] newBuffer = new byte[bytesRead];
				System.arraycopy(buffer, 0, newBuffer, 0, bytesRead);
				os.write(newBuffer);
			}
		}

		return os.toByteArray();
	}

	private HttpURLConnection openConnection(HttpRequest request)
			throws HttpIoException
	{
		try
		{
			URL url;
			String urlString;

			urlString = request.getUrl();
			if (!urlString.contains("?")) {
				urlString += "?";
			} else if (!urlString.endsWith("?") && !urlString.endsWith("&")) {
				// keep an existing query intact, the last character is stripped below
				urlString += "&";
			}

			// Null params are skipped; keys and values are appended exactly as given.
			if (request.getParams() != null)
				for(String param : request.getParams().keySet()){
					urlString += param + "=" + request.getParams().get(param) + "&";
				}

			// drop the trailing '?' or '&'
			url = new URL(urlString.substring(0, urlString.length() - 1).trim());
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			con.setRequestMethod(request.getMethod());
			// The same timeout bounds both connecting and each read.
			con.setConnectTimeout(configuration.getTimeoutInMillis());
			con.setReadTimeout(configuration.getTimeoutInMillis());
			con.setDoInput(true);

			// With redirects off, a 3xx response reaches the status check in execute and is thrown
			// as an HttpStatusException.
			con.setInstanceFollowRedirects(false);

			if (con instanceof HttpsURLConnection)
			{
				// The pinned-certificate lookup uses the host of the request's own URL.
				final URL reqURL = new URL(request.getUrl());

				Certificate certificate = configuration.getPinnedCertificateForHost(reqURL.getHost());

				HttpsURLConnection sslCon = (HttpsURLConnection) con;

				try {
					// The certificate may be null; the factory then decides what to trust.
					final SSLContext sslContext = configuration.getSSLContextFactory().build(certificate);
					sslCon.setSSLSocketFactory(new TLSOnlySSLSocketFactory(sslContext.getSocketFactory(), configuration.getSupportedTlsVersions()));
				} catch (Exception e) {
					// Only the message of the failure is kept.
					throw new HttpIoException(e.getMessage());
				}
			}

			// getHeaders is iterated without a null check, so requests must return a map, even an
			// empty one.
			for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
				con.setRequestProperty(entry.getKey(),entry.getValue());
			}

			return con;
		}
		catch (IOException e)
		{
			throw new HttpIoException(e.getMessage());
		}
	}


	@Override
	public final HttpResponse execute(HttpRequest request)
	throws
	HttpStatusException,
	HttpIoException
	{
		// openConnection only configures the connection; the network exchange starts at
		// getOutputStream or getResponseCode.
		HttpURLConnection con = openConnection(request);

		try {
			// Only POST and PUT send a body, and only when it is non-null; setDoOutput has to come
			// before getOutputStream.
			if ("POST".equals(request.getMethod()) || "PUT".equals(request.getMethod())) {
				if (request.getBody() != null) {
					con.setDoOutput(true);
					final OutputStream os = con.getOutputStream();
					os.write(request.getBody());
					os.flush();
					os.close();
				}
			}

			final int responseCode = con.getResponseCode();
			if (responseCode < 200 || responseCode >= 300 ){
				// The exception message is the error body decoded with the platform default
				// charset, or an empty string when there is no error stream.
				throw new HttpStatusException(responseCode,new String(readStream(con.getErrorStream())));
			}


			InputStream responseStream = con.getInputStream();
			int contentLength = con.getContentLength();
			String responseMessage = con.getResponseMessage();
			Map<String, String> headerMap = new HashMap<>();
			// Keeps only the first value of each header and skips the null key that
			// HttpURLConnection uses for the status line.
			for (Map.Entry<String, List<String>> entries : con.getHeaderFields().entrySet()) {
				if(entries.getKey() != null && !entries.getValue().isEmpty()){
					headerMap.put(entries.getKey(), (entries.getValue() == null ? "" : entries.getValue().get(0)));
				}
			}
			String contentType = con.getContentType();
			return new DefaultHttpResponse.Builder().setResponseCode(responseCode)
					.setResponseBody(readStream(responseStream)).setContentLength(contentLength)
					.setResponseMessage(responseMessage).setResponseHeaders(headerMap)
					.setContentType(contentType)
					.build();
		}
		catch (IOException e)
		{
			throw new HttpIoException(e.getMessage());
		}
	}
}
