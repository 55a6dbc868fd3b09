/*
 * Holds an email and a phone number; it has setters but no getters.
 */
package com.sylatix.mp.checkout;

public class UserSetup {
    String email;
    String phoneNumber;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
