package com.sylatix.mp.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

class Preference implements Parcelable
{
    /**
     * The Parcelable contract needs this static CREATOR field to rebuild single instances and
     * typed arrays when unparceling.
     */
    public static final Parcelable.Creator<Preference> CREATOR = new Parcelable.Creator()
    {
        @Override
        public final Object createFromParcel( final Parcel parcel )
        {
            return new Preference( parcel );
        }

        @Override
        public final Object[] newArray( final int size )
        {
            return new Preference[size];
        }
    };
    /**
     * Each annotation maps the field to the key in its name attribute, which can differ from the
     * field name: lang for language, name for displayName.
     */
    @SerializedName( name = "accountMaintenanceUrl" )
    private String accountMaintenanceUrl;
    @SerializedName( name = "bigLogo" )
    private String bigLogo;
    @SerializedName( name = "checkoutUrl" )
    private String checkoutUrl;
    @SerializedName( name = "connectEnabled" )
    private boolean connectEnabled;
    @SerializedName( name = "country" )
    private String country;
    @SerializedName( name = "forgotPasswordUrl" )
    private String forgotPasswordUrl;
    @SerializedName( name = "lang" )
    private String language;
    @SerializedName( name = "logo" )
    private String logo;
    @SerializedName( name = "logoutUrl" )
    private String logoutUrl;
    @SerializedName( name = "name" )
    private String displayName;
    @SerializedName( name = "pairingUrl" )
    private String pairingUrl;
    @SerializedName( name = "preferred" )
    private boolean preferred;
    @SerializedName( name = "rank" )
    private int rank;
    @SerializedName( name = "registrationUrl" )
    private String registrationUrl;
    @SerializedName( name = "signInUrl" )
    private String signInUrl;
    @SerializedName( name = "smallLogo" )
    private String smallLogo;
    @SerializedName( name = "stepUpFailedUrl" )
    private String stepUpFailedUrl;
    @SerializedName( name = "walletIds" )
    private List<String> walletIds = null;
    @SerializedName( name = "walletId" )
    private String walletId;
    @SerializedName( name = "walletPartnerName" )
    private String walletPartnerName;
    @SerializedName( name = "walletType" )
    private String walletType;
    @SerializedName( name = "walletTypeCode" )
    private String walletTypeCode;

    /**
     * Leaves every field at its Java default, for creation outside the parcel path.
     */
    Preference()
    {
    }

    /**
     * Reads must follow exactly the order writeToParcel writes; reading one field out of turn
     * shifts every later read onto the wrong value.
     */
    Preference( final Parcel parcel )
    {
        walletId = parcel.readString();
        walletType = parcel.readString();
        country = parcel.readString();
        language = parcel.readString();
        // Each boolean travels as one byte, and any nonzero byte reads as true, which matches the
        // 1 or 0 that is written.
        preferred = parcel.readByte() != 0;
        registrationUrl = parcel.readString();
        signInUrl = parcel.readString();
        checkoutUrl = parcel.readString();
        accountMaintenanceUrl = parcel.readString();
        pairingUrl = parcel.readString();
        logoutUrl = parcel.readString();
        stepUpFailedUrl = parcel.readString();
        logo = parcel.readString();
        smallLogo = parcel.readString();
        bigLogo = parcel.readString();
        walletTypeCode = parcel.readString();
        connectEnabled = parcel.readByte() != 0;
        displayName = parcel.readString();
        walletPartnerName = parcel.readString();
        forgotPasswordUrl = parcel.readString();
        rank = parcel.readInt();
        walletIds = parcel.createStringArrayList();
    }

    @Override
    public int describeContents()
    {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel( final Parcel parcel, final int flags )
    {
        parcel.writeString( walletId );
        parcel.writeString( walletType );
        parcel.writeString( country );
        parcel.writeString( language );
        parcel.writeByte( (byte)(preferred ? 1 : 0) );
        parcel.writeString( registrationUrl );
        parcel.writeString( signInUrl );
        parcel.writeString( checkoutUrl );
        parcel.writeString( accountMaintenanceUrl );
        parcel.writeString( pairingUrl );
        parcel.writeString( logoutUrl );
        parcel.writeString( stepUpFailedUrl );
        parcel.writeString( logo );
        parcel.writeString( smallLogo );
        parcel.writeString( bigLogo );
        parcel.writeString( walletTypeCode );
        parcel.writeByte( (byte)(connectEnabled ? 1 : 0) );
        parcel.writeString( displayName );
        parcel.writeString( walletPartnerName );
        parcel.writeString( forgotPasswordUrl );
        parcel.writeInt( rank );
        parcel.writeStringList( walletIds );
    }
}
