package com.sylatix.mp.checkout;

/**
 * A wallet API path, relative to the wallet base URL of the environment.
 */
final class ApiEndpoint {
    final String path;

    ApiEndpoint(String path) {
        this.path = path;
    }
}
