/*
 * Pairs a phone string with an encrypt string in a mutable bean that both Parceler and Java
 * serialization can carry. Nothing here produces or checks the encrypt value.
 */
package com.lantefen.mobil.bexflowsdk.network.bexdomain.password;

import java.io.Serializable;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class UserPhone implements Serializable {
    private String encrypt;
    private String phone;

    @ParcelConstructor
    public UserPhone() {
    }

    public String getEncrypt() {
        return encrypt;
    }

    public String getPhone() {
        return phone;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
