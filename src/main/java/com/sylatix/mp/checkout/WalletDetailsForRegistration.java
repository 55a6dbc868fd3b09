/*
 * Holds a wallet's name, logo URL and its login, activation and checkout URLs, each tagged with a
 * serialized key, and moves them through a Parcel. It has no getters; walletName and logoUrl are
 * package-private, so code in this package reads them directly. writeToParcel and the Parcel
 * constructor both use the order walletName, loginUrl, activateUrl, logoUrl, checkoutUrl, which
 * differs from the order the fields are declared. The two must change together, or the values are
 * read back into the wrong fields.
 */
package com.sylatix.mp.checkout;

import android.os.Parcel;
import android.os.Parcelable;

class WalletDetailsForRegistration implements Parcelable {

    /**
     * CREATOR is how Android rebuilds instances from a Parcel, through the protected constructor.
     */
    public static final Parcelable.Creator<WalletDetailsForRegistration> CREATOR = new Parcelable.Creator<WalletDetailsForRegistration>() {

        @Override
        public WalletDetailsForRegistration createFromParcel(Parcel source) {
            return new WalletDetailsForRegistration(source);
        }

        @Override
        public WalletDetailsForRegistration[] newArray(int size) {
            return new WalletDetailsForRegistration[size];
        }
    };

    @SerializedName(name = "loginUrl")
    private String loginUrl;

    @SerializedName(name = "activateUrl")
    private String activateUrl;

    @SerializedName(name = "walletName")
    String walletName;

    @SerializedName(name = "logoUrl")
    String logoUrl;

    @SerializedName(name = "checkoutUrl")
    private String checkoutUrl;

    /**
     * Private, so only code inside this class can create an instance with every field null.
     */
    private WalletDetailsForRegistration() {
    }

    /**
     * Reads five strings in the order writeToParcel writes them; reordering either side swaps
     * values, such as a login URL ending up in walletName.
     */
    protected WalletDetailsForRegistration(Parcel source) {
        walletName = source.readString();
        loginUrl = source.readString();
        activateUrl = source.readString();
        logoUrl = source.readString();
        checkoutUrl = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unlike the parcel order, this prints the fields in declaration order, each in single quotes.
     */
    @Override
    public String toString() {
        return "WalletDetailsForRegistration{" +
                "loginUrl='" + loginUrl + '\'' +
                ", activateUrl='" + activateUrl + '\'' +
                ", walletName='" + walletName + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", checkoutUrl='" + checkoutUrl + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes walletName first, not loginUrl, to match the read order in the Parcel
        // constructor.
        dest.writeString(walletName);
        dest.writeString(loginUrl);
        dest.writeString(activateUrl);
        dest.writeString(logoUrl);
        dest.writeString(checkoutUrl);
    }
}
