/*
 * Carries an integer error code and a message through a Parcel. writeToParcel writes the code and
 * then the message. CREATOR builds a new instance through the private Parcel constructor, which
 * reads the values back in that same order. The public constructor is for creating an error
 * directly.
 */
package com.sylatix.mp.checkout;

import android.os.Parcel;
import android.os.Parcelable;

public class WalletCheckoutError implements Parcelable {
    /**
     * Android uses this static field to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Parcelable.Creator<WalletCheckoutError> CREATOR = new Parcelable.Creator<WalletCheckoutError>() {
        @Override
        public WalletCheckoutError createFromParcel(Parcel parcel) {
            return new WalletCheckoutError(parcel);
        }

        @Override
        public WalletCheckoutError[] newArray(int size) {
            return new WalletCheckoutError[size];
        }
    };
    private int errorCode;
    private String errorMessage;

    public WalletCheckoutError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Must read in the order writeToParcel writes them, int first and then string, or the values
     * come back mismatched.
     */
    private WalletCheckoutError(Parcel parcel) {
        errorCode = parcel.readInt();
        errorMessage = parcel.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
    }
}
