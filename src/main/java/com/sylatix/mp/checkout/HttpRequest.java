/*
 * Immutable HTTP request description built through a nested builder whose url, method and body
 * fields are set directly and whose headers are replaced as a whole.
 */
package com.sylatix.mp.checkout;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class HttpRequest {
    final String url;
    final String method;
    final Map<String, String> headers;
    final RequestBody body;

    private HttpRequest(HttpRequestBuilder builder) {
        this.method = builder.method;
        this.url = builder.url;
        // Copying into an unmodifiable map means later changes to the builder's headers don't
        // reach a built request.
        this.headers = Collections.unmodifiableMap(new HashMap<>(builder.headers));
        this.body = builder.body;
    }

    static final class HttpRequestBuilder {
        String url;
        String method;
        Map<String, String> headers;
        RequestBody body;

        HttpRequestBuilder() {
            headers = new HashMap<>();
        }

        final HttpRequestBuilder setHeaders(Map<String, String> map) {
            this.headers = new HashMap<>(map);
            return this;
        }
        final HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
