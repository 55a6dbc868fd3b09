/*
 * Holds a payment card's id, masked account number, network details and expired flag. It can be
 * filled in three ways: by a parsing library through the private no-argument constructor and the
 * SerializedName keys, by the package-private value constructor, or from an Android Parcel.
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order.
 * The nested NetworkDetails is itself Parcelable, so it travels inside the card's own parcel.
 */
package com.sylatix.mp.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Representation of a Payment Card.
 *
 */
@Keep
class PaymentCard implements Parcelable {

    /**
     * Android finds this static field by its name CREATOR to rebuild cards from a Parcel; newArray
     * only allocates an array of the requested size filled with nulls.
     */
    public static final Creator<PaymentCard> CREATOR = new Creator<PaymentCard>() {
        @Override
        public PaymentCard createFromParcel(Parcel source) {
            return new PaymentCard(source);
        }

        @Override
        public PaymentCard[] newArray(int size) {
            return new PaymentCard[size];
        }
    };
    @SerializedName(name = "id")
    private String id;
    @SerializedName(name = "maskedAccountNumber")
    private String maskedAccountNumber;
    @SerializedName(name = "networkDetails")
    private NetworkDetails networkDetails;
    @SerializedName(name = "expired")
    private boolean expired;

    private PaymentCard() {
        //for the library parsing
    }

    protected PaymentCard(Parcel source) {
        id = source.readString();
        maskedAccountNumber = source.readString();
        // The class loader of NetworkDetails is passed so its CREATOR can be found; a null
        // networkDetails that was written comes back as null.
        networkDetails = source.readParcelable(NetworkDetails.class.getClassLoader());
        // The boolean travels as a single byte, 1 for true and 0 for false; any non-zero byte
        // reads as true.
        expired = source.readByte() != 0;
    }

    /**
     * Representation of a Payment Card, using the provided values.
     *
     * @param id                   the id
     * @param maskedAccountNumber  the masked account number
     * @param networkDetails       the provider details
     * @param expired              the expired or not
     */
    PaymentCard(String id,
                String maskedAccountNumber,
                NetworkDetails networkDetails,
                boolean expired) {
        this.id = id;
        this.maskedAccountNumber = maskedAccountNumber;
        this.networkDetails = networkDetails;
        this.expired = expired;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    String getId() {
        return id;
    }

    String getMaskedAccountNumber() {
        return maskedAccountNumber;
    }

    NetworkDetails getNetworkDetails() {
        return networkDetails;
    }

    boolean isExpired() {
        return expired;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order (id, masked number, network details, expired byte) must match the Parcel
        // constructor exactly, so adding a field means changing both in step.
        dest.writeString(this.id);
        dest.writeString(this.maskedAccountNumber);
        dest.writeParcelable(this.networkDetails, flags);
        dest.writeByte(this.expired ? (byte) 1 : (byte) 0);
    }

    /**
     * Network details of a payment card.
     */
    static class NetworkDetails implements Parcelable {
        public static final Creator<NetworkDetails> CREATOR = new Creator<NetworkDetails>() {
            @Override
            public NetworkDetails createFromParcel(Parcel source) {
                return new NetworkDetails(source);
            }

            @Override
            public NetworkDetails[] newArray(int size) {
                return new NetworkDetails[size];
            }
        };
        @SerializedName(name = "name")
        String name;
        @SerializedName(name = "code")
        String code;

        private NetworkDetails() {
            //for the library parsing
        }

        /**
         * Reads name then code, the same order writeToParcel writes them.
         */
        protected NetworkDetails(Parcel source) {
            name = source.readString();
            code = source.readString();
        }

        NetworkDetails(String name, String code) {
            this.name = name;
            this.code = code;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.code);
        }

    }

}
