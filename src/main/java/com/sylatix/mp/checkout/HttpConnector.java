/*
 * Holds an SslConfig and provides two static helpers for the request runner. One installs a TLS
 * socket factory on an HTTPS connection, trusting only a given certificate when one is supplied.
 * The other turns a finished connection into an immutable HttpResponse. setSslContext has to run
 * before the connection is used, because readResponse starts with getResponseCode, which sends the
 * request and waits for the reply.
 */
package com.sylatix.mp.checkout;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

class HttpConnector {

    private static final String TAG = "cl";

    SslConfig config;

    private HttpConnector(SslConfig config) {
        this.config = config;
    }

    static HttpConnector create(SslConfig sslConfig) {
        return new HttpConnector(sslConfig);
    }

    static HttpResponse readResponse(HttpURLConnection connection)
        throws IOException {
        // getResponseCode sends the request if it has not been sent yet and blocks until the
        // status line arrives, so SSL setup, headers and body must all be in place before this
        // call.
        int statusCode = connection.getResponseCode();
        // Responses with status 400 or above carry their body on the error stream, because
        // getInputStream throws for them; for example, a 404 is read from getErrorStream.
        InputStream body =
            statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
        // Holds -1 when the server sends no length.
        int contentLength = connection.getContentLength();
        String statusMessage = connection.getResponseMessage();
        Map<String, String> headers = new HashMap<>();
        // Only the first value of each header is kept, and the entry with a null key (the status
        // line) is skipped.
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null && !header.getValue().isEmpty()) {
                headers.put(header.getKey(),
                            header.getValue() != null
                                ? header.getValue().get(0)
                                : "");
            }
        }
        String contentType = connection.getContentType();

        HttpResponse.HttpResponseBuilder responseBuilder =
            new HttpResponse.HttpResponseBuilder();
        responseBuilder.statusCode = statusCode;
        responseBuilder.body = body;
        responseBuilder.contentLength = contentLength;
        responseBuilder.statusMessage = statusMessage;
        responseBuilder.headers = new HashMap<>(headers);
        responseBuilder.contentType = contentType;
        return new HttpResponse(responseBuilder);
    }

    static void setSslContext(Certificate certificate, HttpsURLConnection urlConnection) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            if (certificate != null) {
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty in-memory store, so the single "ca" entry is
                // the only certificate the trust managers accept.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", certificate);

                TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance("X509");
                trustManagerFactory.init(keyStore);
                sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            } else {
                // Null trust managers make the context use the platform's default trust store.
                sslContext.init(null, null, null);
            }
            TlsSocketFactory tlsSocketFactory =
                new TlsSocketFactory(sslContext.getSocketFactory());
            urlConnection.setSSLSocketFactory(tlsSocketFactory);
        } catch (Exception e) {
            StringBuilder logger = new StringBuilder();
            logger.append("setSSLContext: ");
            logger.append(e.getMessage());
            // Every failure in building the context becomes an unchecked exception that carries
            // the original as its cause.
            throw new IllegalStateException(logger.toString(), e);
        }
    }
}
