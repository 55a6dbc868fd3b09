/*
 * Error envelope that adds an ErrorObject to the base fields.
 */
package com.lantefen.mobil.bexflowsdk.network.bexresponses;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.error.ErrorObject;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class ErrorResponse extends BaseResponse {

    /**
     * Gson reads the JSON key data into errorObject, so error bodies keep the same data key as
     * other responses while the Java field has its own name.
     */
    @SerializedName("data")
    private ErrorObject errorObject;

    @ParcelConstructor
    public ErrorResponse() {

    }

    public ErrorObject getErrorObject() {
        return errorObject;
    }

    public void setErrorObject(ErrorObject errorObject) {
        this.errorObject = errorObject;
    }
}
