/*
 * Holds the list of API errors a server error response carries.
 */
package com.sylatix.mp.checkout;

import java.util.List;

class ErrorResponse {
    @SerializedName(name = "errors") @Element(required = true)
    List<ApiError> errors;
}
