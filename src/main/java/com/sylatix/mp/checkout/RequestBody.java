/*
 * Holds a request payload as UTF-8 bytes with its content type and byte length.
 */
package com.sylatix.mp.checkout;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

final class RequestBody {
    final String contentType;
    final long length;
    final byte[] bytes;
    private final ByteArrayInputStream stream;

    RequestBody(String body, String contentType)
        throws UnsupportedEncodingException {
        this(body.getBytes("UTF-8"), contentType);
    }

    private RequestBody(byte[] body, String contentType) {
        this.contentType = contentType;
        // Length counts bytes, not characters: "é" encodes to 2 bytes, so length is 2.
        this.length = body.length;
        this.bytes = body;
        this.stream = new ByteArrayInputStream(this.bytes);
    }
}
