package com.sylatix.mp.checkout;

import java.util.List;

class ErrorResponse2 {
    @SerializedName(name = "errors") @Element(required = true)
    List<ApiError> errors;
}
