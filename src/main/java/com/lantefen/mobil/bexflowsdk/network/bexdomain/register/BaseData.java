/*
 * Has the same shape as LoginData but for registration: an id, a token, a path and a nested
 * RegisterReply. It is a mutable bean carried by Parceler and Java serialization, and RegisterData
 * holds two of these.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.register;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class BaseData implements Serializable {
    private String id;
    private String token;
    private String path;
    /**
     * Null until set. The getter returns the stored RegisterReply itself, so changes made to it
     * show up in this object.
     */
    private RegisterReply reply;

    @ParcelConstructor
    public BaseData() {
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public RegisterReply getReply() {
        return reply;
    }

    public String getToken() {
        return token;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setReply(RegisterReply reply) {
        this.reply = reply;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
