/*
 * Describes the running app and device in eight fields. Gson maps each field to the JSON key named
 * in its @SerializedName, and Parceler can rebuild the object through the no-argument constructor.
 * Every field has a matching getter and setter with no checks, so callers fill it one field at a
 * time before it is sent or parcelled.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class DeviceInfo {

    /**
     * The explicit key equals the field name, which pins the JSON key so that renaming the Java
     * field does not change the wire format.
     */
    @SerializedName("appVersion")
    private String appVersion;

    @SerializedName("appName")
    private String appName;

    @SerializedName("deviceOs")
    private String deviceOs;

    @SerializedName("deviceType")
    private String deviceType;

    @SerializedName("deviceTypeCode")
    private String deviceTypeCode;

    @SerializedName("screenDensity")
    private String screenDensity;

    @SerializedName("sdkVersion")
    private String sdkVersion;

    /**
     * A primitive boolean, so it reads false when never set or when the key is absent from JSON
     * parsed into this object.
     */
    @SerializedName("jailbreak")
    private boolean jailbreak;

    @ParcelConstructor
    public DeviceInfo() {
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public String getScreenDensity() {
        return screenDensity;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public boolean isJailbreak() {
        return jailbreak;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    public void setJailbreak(boolean jailbreak) {
        this.jailbreak = jailbreak;
    }

    public void setScreenDensity(String screenDensity) {
        this.screenDensity = screenDensity;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
