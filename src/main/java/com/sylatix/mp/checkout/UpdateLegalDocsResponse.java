/*
 * Holds one message string, tagged with the serialized key "message", with plain get and set.
 */
package com.sylatix.mp.checkout;

public class UpdateLegalDocsResponse {

    @SerializedName(name = "message")
    String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
