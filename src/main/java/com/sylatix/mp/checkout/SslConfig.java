/*
 * Holds a connection timeout and named certificates, collected through a builder that is passed
 * straight to the constructor.
 */
package com.sylatix.mp.checkout;

import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;

final class SslConfig {
    int timeout;
    Map<String, Certificate> certificates;

    SslConfig(SslConfigBuilder builder) {
        this.timeout = builder.timeout;
        // The map is shared, not copied, so certificates added to the builder afterwards also
        // appear here.
        this.certificates = builder.certificates;
    }

    static final class SslConfigBuilder {
        int timeout;
        Map<String, Certificate> certificates = new HashMap<>();

        final SslConfigBuilder addCertificate(final String key,
                                              Certificate certificate) {
            certificates.put(key, certificate);
            return this;
        }
    }
}
