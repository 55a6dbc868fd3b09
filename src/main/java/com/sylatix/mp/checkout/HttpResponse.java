/*
 * Immutable snapshot of one HTTP response, built from a builder whose fields the connector assigns
 * directly. Headers are copied into a case-insensitive map and wrapped read-only, so lookups work
 * whatever case the server used and callers cannot change them.
 */
package com.sylatix.mp.checkout;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class HttpResponse {
    final int statusCode;
    final InputStream body;
    private final long contentLength;
    private final String statusMessage;
    final Map<String, String> headers;
    final String contentType;

    HttpResponse(HttpResponseBuilder builder) {
        this.statusCode = builder.statusCode;
        this.body = builder.body;
        this.contentLength = builder.contentLength;
        this.statusMessage = builder.statusMessage;
        // header names are case-insensitive (a server may send "Etag" for "ETag")
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        headers.putAll(builder.headers);
        // The read-only wrapper stops callbacks that receive these headers from altering them.
        this.headers = Collections.unmodifiableMap(headers);
        this.contentType = builder.contentType;
    }

    static final class HttpResponseBuilder {
        int statusCode;
        InputStream body;
        long contentLength;
        String statusMessage;
        Map<String, String> headers;
        String contentType;

        HttpResponseBuilder() {
            // -1 means the length is unknown, the same convention as getContentLength.
            this.contentLength = -1L;
            headers = new HashMap<>();
        }
    }
}
