/*
 * Envelope for the register-and-add start step, adding a RegisterAndAddStartData payload that has
 * a getter but no setter.
 */
package com.lantefen.mobil.bexflowsdk.network.bexresponses;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.register.RegisterAndAddStartData;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class RegisterAndAddStartResponse extends BaseResponse {
    private RegisterAndAddStartData data;

    @ParcelConstructor
    public RegisterAndAddStartResponse() {

    }

    public RegisterAndAddStartData getData() {
        return data;
    }
}
