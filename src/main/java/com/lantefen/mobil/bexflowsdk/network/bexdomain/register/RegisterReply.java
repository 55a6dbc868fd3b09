/*
 * Wraps a registration reply's payload in one data field, read and written through the getter and
 * setter; it stays null until set.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.register;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class RegisterReply implements Serializable {
    private RegisterReplyData data;

    @ParcelConstructor
    public RegisterReply() {
    }

    public RegisterReplyData getData() {
        return data;
    }

    public void setData(RegisterReplyData data) {
        this.data = data;
    }
}
