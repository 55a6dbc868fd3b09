/*
 * Carries the step-up details (verify and send OTP URLs, masked recipient, length, method), with
 * fields mapped by their annotation names, and moves them between Android components as a
 * Parcelable; the parcel constructor must read fields in the same order writeToParcel writes them.
 */
package com.sylatix.mp.checkout;

import android.os.Parcel;
import android.os.Parcelable;

class StepUp implements Parcelable {

    @SerializedName(name = "verifyOtpUrl")
    private String verifyOtpUrl;
    @SerializedName(name = "sendOtpUrl")
    private String sendOtpUrl;
    @SerializedName(name = "maskedRecipient")
    String maskedRecipient;
    @SerializedName(name = "length")
    String length;

    @SerializedName(name = "method")
    private String method;

    /**
     * Reads in write order, method first; reordering either side alone shifts values into the
     * wrong fields.
     */
    protected StepUp(Parcel in) {
        method = in.readString();
        verifyOtpUrl = in.readString();
        sendOtpUrl = in.readString();
        maskedRecipient = in.readString();
        length = in.readString();
    }

    /**
     * Leaves every field null until populated.
     */
    private StepUp() {
    }

    public static final Parcelable.Creator<StepUp> CREATOR = new Parcelable.Creator<StepUp>() {
        public StepUp createFromParcel(Parcel in) {
            return new StepUp(in);
        }

        public StepUp[] newArray(int size) {
            return new StepUp[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Flags are ignored; a null field is written as null and read back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(method);
        dest.writeString(verifyOtpUrl);
        dest.writeString(sendOtpUrl);
        dest.writeString(maskedRecipient);
        dest.writeString(length);
    }
}
