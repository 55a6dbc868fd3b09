/*
 * Receives an HTTP response body, optionally with headers, or a MasterpassError.
 */
package com.sylatix.mp.checkout;

import java.util.Map;

interface ResponseCallback {
    void onSuccess(String response);

    void onSuccessWithHeaders(String responseString, Map<String, String> headers);

    void onError(MasterpassError error);
}
