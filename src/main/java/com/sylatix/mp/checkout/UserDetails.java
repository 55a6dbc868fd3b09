/*
 * Holds a user's name, national id, phone details, email and password, each field tagged with a
 * @SerializedName key.
 */
package com.sylatix.mp.checkout;

final class UserDetails {
    @SerializedName(name = "email")
    private String email;
    @SerializedName(name = "firstName")
    private String firstName;
    @SerializedName(name = "lastName")
    private String lastName;
    @SerializedName(name = "nationalIdNumber")
    private String nationalIdNumber;
    @SerializedName(name = "password")
    private String password;
    @SerializedName(name = "phoneDetails")
    private PhoneDetails phoneDetails;

    UserDetails(String firstName, String lastName, String nationalIdNumber, PhoneDetails phoneDetails, String email, String password) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.nationalIdNumber = nationalIdNumber;
        this.phoneDetails = phoneDetails;
        this.email = email;
        this.password = password;
    }

    @Override
    public final String toString() {
        // Prints the national id and password as *** whatever their values, while names, email and
        // phone details appear as stored. phoneDetails prints through its own toString.
        return "UserDetails{firstName='" + this.firstName + '\'' + ", lastName='" + this.lastName + '\'' + ", nationalIdNumber='***'" + ", phoneDetails=" + this.phoneDetails + ", email='" + this.email + '\'' + ", password='***'" + '}';
    }
}
