/*
 * Bundles a path, an id, a token and an OTP reply as a mutable bean that Parceler can parcel and
 * Java can serialize.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.card;

import com.lantefen.mobil.bexflowsdk.network.bexdomain.OTP;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class CardAddData implements Serializable {
    private String path;
    private String id;
    private String token;
    /**
     * OTP is Serializable too, so serializing this object carries the reply along with it; a null
     * reply is stored as given.
     */
    private OTP reply;

    @ParcelConstructor
    public CardAddData(){}

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public OTP getReply() {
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

    public void setReply(OTP reply) {
        this.reply = reply;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
