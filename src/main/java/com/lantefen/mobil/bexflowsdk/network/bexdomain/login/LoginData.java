/*
 * Wraps a login result: an id, a path, a token and the nested LoginReply with cards and profiles.
 * It is both Parceler-enabled and Serializable, so it can travel in a parcel or through Java
 * serialization.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.login;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class LoginData implements Serializable {
    private String id;
    private String path;
    /**
     * Null until set. LoginReply is itself Serializable, which this field needs for the wrapper to
     * go through Java serialization.
     */
    private LoginReply reply;
    private String token;

    @ParcelConstructor
    public LoginData() {
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public LoginReply getReply() {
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

    public void setReply(LoginReply reply) {
        this.reply = reply;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
