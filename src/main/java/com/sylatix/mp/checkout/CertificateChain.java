/*
 * Holds the certificate chain strings read from an "x5c" JSON field.
 */
package com.sylatix.mp.checkout;

import java.util.List;

class CertificateChain {
    @SerializedName(name = "x5c")
    List<String> x5cCertificates;
}
