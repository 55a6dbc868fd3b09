package com.sylatix.mp.checkout;

/**
 * A cached GET response with the ETag it was served with.
 */
final class CachedResponse {
    @SerializedName(name = "url")
    String url;
    @SerializedName(name = "etag")
    String etag;
    @SerializedName(name = "response")
    String response;

    private CachedResponse() {
    }

    CachedResponse(String url, String etag, String response) {
        this.url = url;
        this.etag = etag;
        this.response = response;
    }
}
