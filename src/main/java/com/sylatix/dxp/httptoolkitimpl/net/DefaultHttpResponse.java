/*
 * Carries the outcome of an HTTP exchange: status code, status message, headers, body bytes,
 * content type and content length. The nested Builder collects these through chainable setters,
 * and build() copies its field references into the final fields of a new response. Content length
 * is stored as given and is not derived from the body, so the two need not agree.
 */
package com.sylatix.dxp.httptoolkitimpl.net;

import com.sylatix.dxp.httptoolkit.HttpResponse;

import java.util.HashMap;
import java.util.Map;

public class DefaultHttpResponse implements HttpResponse {

    private final int statusCode;
    private final String message;
    private final Map<String, String> headers;
    private final byte[] body;
    private final String contentType;
    /**
     * Stays 0 when the builder never sets it, even if a body is present.
     */
    private final int contentLength;

    private DefaultHttpResponse(Builder builder) {

        this.statusCode = builder.statusCode;
        this.message = builder.message;
        this.headers = builder.headers;
        this.body = builder.body;
        this.contentType = builder.contentType;
        this.contentLength = builder.contentLength;

    }


    public int getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    public byte[] getResponseBody() {
        return body;
    }

    /**
     * Returns 0 when setResponseCode was never called on the builder.
     */
    public int getResponseCode() {
        return statusCode;
    }

    public Map<String, String> getResponseHeader() {
        return headers;
    }

    public String getResponseMessage() {
        return message;
    }


    public static class Builder {

        private int statusCode;
        private String message;
        /**
         * Starting with an empty map means getResponseHeader returns an empty map rather than null
         * unless setResponseHeaders(null) is called.
         */
        private Map<String, String> headers = new HashMap<>();
        private byte[] body;
        private String contentType;
        private int contentLength;


        public HttpResponse build() {
            return new DefaultHttpResponse(this);
        }

        public Builder setContentLength(int contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setResponseBody(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder setResponseCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        /**
         * Replaces the whole map instead of merging into it, and keeps the caller's map, so later
         * changes to that map show up in the built response.
         */
        public Builder setResponseHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setResponseMessage(String message) {
            this.message = message;
            return this;
        }
    }

}
