/*
 * Holds the rules a passcode is checked against and carries them between components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them: three ints, three booleans as bytes, two ints and one boolean byte. Any field that is
 * added or moved must change in both places in step, or later reads shift onto the wrong values.
 */
package com.sylatix.mp.checkout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@code PasswordPolicy} represents a password policy for validating against
 * the passcode entered by the user, e.g. does the passcode need to contain numbers,
 * does it need to contain a symbol etc.
 *
 */
class PasswordPolicy implements Parcelable {

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<PasswordPolicy> CREATOR = new Creator<PasswordPolicy>() {
        @Override
        public PasswordPolicy createFromParcel(Parcel source) {
            return new PasswordPolicy(source);
        }

        @Override
        public PasswordPolicy[] newArray(int size) {
            return new PasswordPolicy[size];
        }
    };

    int policyId;

    boolean requireLowercaseCharacters;

    int minimumPasswordLength;

    int policyVersion;

    boolean requireSymbols;

    boolean requireNumbers;

    int maxLength;

    int maxRepeatedChars;

    boolean allowSpaces;

    /**
     * Leaves every field at its Java default so the package-private fields can be filled directly.
     */
    PasswordPolicy(){}

    PasswordPolicy(Parcel source) {
        policyId = source.readInt();
        minimumPasswordLength = source.readInt();
        policyVersion = source.readInt();
        // Booleans travel as single bytes, and any nonzero byte reads back as true.
        requireLowercaseCharacters = source.readByte() != 0;
        requireSymbols = source.readByte() != 0;
        requireNumbers = source.readByte() != 0;
        maxLength = source.readInt();
        maxRepeatedChars = source.readInt();
        allowSpaces = source.readByte() != 0;
    }

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints only a subset of the fields; policyId, policyVersion, maxLength, maxRepeatedChars
        // and allowSpaces are left out.
        return "PasswordPolicy{" +
                "require_lowercase_characters=" + requireNumbers +
                ", require_uppercase_characters=" + requireNumbers +
                ", minimum_password_length=" + minimumPasswordLength +
                ", require_numbers=" + requireNumbers +
                ", require_symbols=" + requireSymbols +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(policyId);
        dest.writeInt(minimumPasswordLength);
        dest.writeInt(policyVersion);
        dest.writeByte((byte) (requireLowercaseCharacters ? 1 : 0));
        dest.writeByte((byte) (requireSymbols ? 1 : 0));
        dest.writeByte((byte) (requireNumbers ? 1 : 0));
        dest.writeInt(maxLength);
        dest.writeInt(maxRepeatedChars);
        dest.writeByte((byte) (allowSpaces ? 1 : 0));
    }
}
