/*
 * Runs one HTTP request on the owner's executor and reports the outcome through the owner. The
 * runnable opens the connection and applies the configured timeouts. It installs a pinned
 * certificate when the URL starts with a configured prefix, then writes the headers and the body.
 * It reads the whole response into a string and chooses a success post, an error post or postError
 * by status code. Any exception along the way becomes error 104.
 */
package com.sylatix.mp.checkout;

import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

final class HttpExecutor {
    /**
     * Supplies the worker executor, the main-thread handler and postError that results are
     * delivered through.
     */
    final ApiExecutor owner;

    HttpExecutor(ApiExecutor apiExecutor) {
        owner = apiExecutor;
    }

    final void execute(@NonNull final HttpConnector connector, @NonNull final HttpRequest request,
                       @NonNull final ResponseCallback callback) {
        // Everything inside run executes on the executor's thread, keeping network I/O off the
        // caller's thread.
        Runnable send = new Runnable() {
            @Override
            public final void run() {
                try {
                    HttpURLConnection urlConnection =
                        (HttpURLConnection) new URL(request.url).openConnection();
                    urlConnection.setRequestMethod(request.method);
                    // The same config value bounds both connecting and each read, in milliseconds
                    // as HttpURLConnection expects.
                    urlConnection.setConnectTimeout(connector.config.timeout);
                    urlConnection.setReadTimeout(connector.config.timeout);
                    urlConnection.setDoInput(true);
                    // Redirects are not followed, so a 3xx response comes back as is and, being
                    // below 400, takes the success path.
                    urlConnection.setInstanceFollowRedirects(false);
                    if (urlConnection instanceof HttpsURLConnection) {
                        // the certificate pinned for the base URL the request goes to
                        Certificate certificate = null;
                        // Every entry is checked and the last match in the map's iteration order
                        // wins; with no match the certificate stays null and the default trust
                        // store is used.
                        for (Map.Entry<String, Certificate> pin : connector.config.certificates.entrySet()) {
                            if (request.url.startsWith(pin.getKey())) {
                                certificate = pin.getValue();
                            }
                        }
                        HttpConnector.setSslContext(certificate,
                                                    (HttpsURLConnection) urlConnection);
                    }
                    for (Map.Entry<String, String> header : request.headers.entrySet()) {
                        urlConnection.setRequestProperty(header.getKey(),
                                                         header.getValue());
                    }
                    if (request.body != null) {
                        // Content-Length is taken from the body's declared length, and setDoOutput
                        // is required before getOutputStream can be called.
                        urlConnection.setRequestProperty("Content-Length",
                                                         String.valueOf(request.body.length));
                        urlConnection.setRequestProperty("Content-Type",
                                                         request.body.contentType);
                        urlConnection.setDoOutput(true);
                    }
                    RequestBody body = request.body;
                    if (body != null) {
                        // Getting the output stream opens the connection, so all request
                        // properties must be set before this point.
                        OutputStream outputStream = urlConnection.getOutputStream();
                        if (outputStream != null) {
                            outputStream.write(body.bytes);
                            outputStream.flush();
                            outputStream.close();
                        } else {
                            throw new IllegalArgumentException("Output stream cannot be null");
                        }
                    }
                    // The response is read only after the body is fully written and closed.
                    HttpResponse httpResponse = HttpConnector.readResponse(urlConnection);
                    InputStream inputStream = httpResponse.body;
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int n;
                    // The whole body is buffered in memory in 1024-byte chunks until read returns
                    // -1.
                    while ((n = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, n);
                    }
                    String responseString;
                    // Binary content types are Base64-encoded without line breaks so they fit in a
                    // string; the match is exact, so a type with parameters such as "image/png;
                    // x=y" is decoded as text.
                    if ("image/png".equalsIgnoreCase(httpResponse.contentType) || "multipart/form-data".equalsIgnoreCase(httpResponse.contentType)) {
                        responseString = Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
                    } else {
                        responseString = outputStream.toString("UTF-8");
                    }
                    // Successful responses are posted to the main thread together with the
                    // response headers.
                    if (httpResponse.statusCode < 400) {
                        owner.mainHandler.post(new ApiExecutorSuccessPost(owner, callback,
                                                                 responseString,
                                                                 httpResponse.headers));
                    } else if (httpResponse.statusCode == 408) {
                        // A 408 timeout is reported as error 103 rather than passing on the
                        // server's body as an ordinary error.
                        owner.postError(new MasterpassError(103, responseString), callback);
                    } else {
                        owner.mainHandler.post(new ApiExecutorErrorPost(owner, callback,
                                                                 responseString));
                    }
                } catch (Exception e) {
                    // The real cause is only logged; the callback receives a fixed message.
                    Log.e("HttpHandler", e.getLocalizedMessage(), e);
                    owner.postError(new MasterpassError(104, "The request failed to complete"),
                                    callback);
                }
            }
        };
        owner.executor.execute(send);
    }
}
