/*
 * Phone number and email, marked with @Expose so a Gson instance that requires that annotation
 * still serializes them.
 */
package com.sylatix.mp.merchant.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDetails {

    @Expose
    @SerializedName("phoneNumber")
    public String phoneNumber;

    @Expose
    @SerializedName("email")
    public String email;

}
