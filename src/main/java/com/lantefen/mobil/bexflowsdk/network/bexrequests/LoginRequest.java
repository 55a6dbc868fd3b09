/*
 * Bundles a name, a password and a DeviceInfo; the fields have no accessors and are assigned only
 * in the constructor.
 */
package com.lantefen.mobil.bexflowsdk.network.bexrequests;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.DeviceInfo;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class LoginRequest {

    /**
     * Parceling this class also needs DeviceInfo to be a type that Parceler can handle.
     */
    private DeviceInfo deviceInfo;
    private String name;
    private String password;

    @ParcelConstructor
    public LoginRequest(String name, String password, DeviceInfo deviceInfo) {
        this.name = name;

        this.password = password;
        this.deviceInfo = deviceInfo;
    }
}
