/*
 * Groups a user's email, password and phone details under serialized key names.
 */
package com.sylatix.mp.checkout;

final class UserDetailsFields {
    @SerializedName(name = "email")
    String email;
    @SerializedName(name = "password")
    String password;
    @SerializedName(name = "phoneDetails")
    PhoneDetails phoneDetails;
}
