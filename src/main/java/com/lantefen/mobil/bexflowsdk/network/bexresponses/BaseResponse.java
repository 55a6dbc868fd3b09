/*
 * Common envelope that every response class here extends: call, code, description, message and
 * result strings, plus a string-keyed parameter map. The fields can be read but are never assigned
 * in this code.
 */
package com.lantefen.mobil.bexflowsdk.network.bexresponses;

import java.io.Serializable;
import java.util.HashMap;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class BaseResponse implements Serializable {
    private String call;
    private String code;
    private String description;
    private String message;
    private HashMap<String, Object> parameters;
    private String result;

    /**
     * Parceler creates instances through this empty constructor and then writes the fields
     * directly.
     */
    @ParcelConstructor
    public BaseResponse() {

    }

    public String getCall() {
        return this.call;
    }

    public String getCode() {
        return this.code;
    }

    public String getDescription() {
        return this.description;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Returns the stored map itself rather than a copy, so changes made by callers alter this
     * response; the result may be null.
     */
    public HashMap<String, Object> getParameters() {
        return this.parameters;
    }

    public String getResult() {
        return this.result;
    }
}
