/*
 * Holds an API key, an integer request type and a token for Parceler; it has no getters or
 * setters, so the private fields are set only by the constructor.
 */
package com.lantefen.mobil.bexflowsdk.network.bexrequests;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class ApiKeyValidateRequest {
    private String apiKey;
    private int requestType;
    private String token;

    @ParcelConstructor
    public ApiKeyValidateRequest(String token, String apiKey, int requestType) {
        this.apiKey = apiKey;
        this.requestType = requestType;
        this.token = token;
    }
}
