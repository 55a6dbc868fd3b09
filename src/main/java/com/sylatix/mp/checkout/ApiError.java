/*
 * Holds an API error: a required description and reason code, plus optional additional data,
 * mapped from the annotated serialized fields.
 */
package com.sylatix.mp.checkout;

final class ApiError {

    @SerializedName(name = "description") @Element(required = true)
    String description;

    @SerializedName(name = "reasonCode") @Element(required = true)
    String reasonCode;

    @SerializedName(name = "additionalData")
    AdditionalData additionalData;

    private ApiError() {
    }
}
