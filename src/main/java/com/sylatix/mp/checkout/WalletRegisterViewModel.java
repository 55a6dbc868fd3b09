package com.sylatix.mp.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

class WalletRegisterViewModel implements Parcelable {
    public static final Creator<WalletRegisterViewModel> CREATOR = new Creator<WalletRegisterViewModel>() {
        @Override
        public final WalletRegisterViewModel createFromParcel(Parcel in) {
            return new WalletRegisterViewModel(in);
        }

        @Override
        public final WalletRegisterViewModel[] newArray(int size) {
            return new WalletRegisterViewModel[size];
        }
    };
    private final boolean isCardVerified;
    final String mobileNumber;
    final String reference;
    final String cardType;
    final boolean isDefault;
    final String expiryDate;
    final boolean isFingerPrintEnabled;
    final String billingCity;
    final String billingPostalCode;
    final String billingCountry;
    private final String walletAccountId;
    final String walletName;
    final String cardToken;
    private final String issuerCountry;
    final String cardHolderName;
    private final String shippingState;
    private final boolean isDefaultCard;
    final String cardId;
    final String addressLine;
    final String cardLastFour;
    private final String bin;
    final String phone;
    private final boolean isExpressCheckout;
    private final String fullName;
    private byte[] cvvBytes;
    private byte[] cardNumberBytes;
    private byte[] pinBytes;
    private byte[] passwordBytes;
    private byte[] cookieBytes;
    private final String issuer;

    private WalletRegisterViewModel(Builder builder) {
        cvvBytes = builder.cvvBytes;
        cardId = builder.cardId;
        phone = builder.phone;
        addressLine = builder.addressLine;
        isDefaultCard = builder.isDefaultCard;
        cardHolderName = builder.cardHolderName;
        expiryDate = builder.expiryDate;
        cardType = builder.cardType;
        issuerCountry = builder.issuerCountry;
        cardNumberBytes = builder.cardNumberBytes;
        pinBytes = builder.pinBytes;
        passwordBytes = builder.passwordBytes;
        cookieBytes = builder.cookieBytes;

        billingCity = builder.billingCity;
        billingPostalCode = builder.billingPostalCode;
        shippingState = builder.shippingState;
        billingCountry = builder.billingCountry;
        cardLastFour = builder.cardLastFour;
        cardToken = builder.cardToken;
        isExpressCheckout = builder.isExpressCheckout;
        isCardVerified = builder.isCardVerified;
        isDefault = builder.isDefault;
        mobileNumber = builder.mobileNumber;
        reference = builder.reference;
        issuer = builder.issuer;
        bin = builder.bin;
        fullName = builder.fullName;
        walletAccountId = builder.walletAccountId;
        walletName = builder.walletName;
        isFingerPrintEnabled = builder.isFingerPrintEnabled;
    }

    protected WalletRegisterViewModel(Parcel in) {
        cardId = in.readString();
        phone = in.readString();
        addressLine = in.readString();
        cardHolderName = in.readString();
        expiryDate = in.readString();
        cardType = in.readString();
        cardNumberBytes = in.createByteArray();
        cvvBytes = in.createByteArray();
        pinBytes = in.createByteArray();
        passwordBytes = in.createByteArray();
        cookieBytes = in.createByteArray();
        billingCity = in.readString();
        billingPostalCode = in.readString();
        shippingState = in.readString();
        billingCountry = in.readString();
        cardLastFour = in.readString();
        cardToken = in.readString();
        isExpressCheckout = in.readByte() != 0;
        isCardVerified = in.readByte() != 0;
        isDefaultCard = in.readByte() != 0;
        isDefault = in.readByte() != 0;
        mobileNumber = in.readString();
        reference = in.readString();
        issuer = in.readString();
        issuerCountry = in.readString();
        bin = in.readString();
        walletAccountId = in.readString();
        fullName = in.readString();
        walletName = in.readString();
        isFingerPrintEnabled = in.readByte() != 0;
    }

    final String getCardNumber() {
        String cardNumber = null;
        try {
            cardNumber = new String(cardNumberBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cardNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardId);
        dest.writeString(phone);
        dest.writeString(addressLine);
        dest.writeString(cardHolderName);
        dest.writeString(expiryDate);
        dest.writeString(cardType);
        dest.writeByteArray(cardNumberBytes);
        dest.writeByteArray(cvvBytes);
        dest.writeByteArray(pinBytes);
        dest.writeByteArray(passwordBytes);
        dest.writeByteArray(cookieBytes);
        dest.writeString(billingCity);
        dest.writeString(billingPostalCode);
        dest.writeString(shippingState);
        dest.writeString(billingCountry);
        dest.writeString(cardLastFour);
        dest.writeString(cardToken);
        dest.writeByte((byte) (isExpressCheckout ? 1 : 0));
        dest.writeByte((byte) (isCardVerified ? 1 : 0));
        dest.writeByte((byte) (isDefaultCard ? 1 : 0));
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeString(mobileNumber);
        dest.writeString(reference);
        dest.writeString(issuer);
        dest.writeString(issuerCountry);
        dest.writeString(bin);
        dest.writeString(walletAccountId);
        dest.writeString(fullName);
        dest.writeString(walletName);
        dest.writeByte((byte) (isFingerPrintEnabled ? 1 : 0));
    }

    final String getCvv() {
        String cvv = null;
        try {
            cvv = new String(cvvBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cvv;
    }

    final String getPin() {
        String pin = null;
        try {
            pin = new String(pinBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return pin;
    }

    final String getCookie() {
        String cookie = null;
        try {
            cookie = new String(cookieBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cookie;
    }

    final String getPassword() {
        String password = null;
        try {
            password = new String(passwordBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return password;
    }

    static final class Builder {
        String cardType;
        String mobileNumber;
        boolean isDefault;
        String reference;
        String expiryDate;
        boolean isFingerPrintEnabled;
        String billingCity;
        String billingPostalCode;
        String billingCountry;
        String walletAccountId;
        String walletName;
        String cardToken;
        String issuerCountry;
        String cardHolderName;
        String shippingState;
        boolean isDefaultCard;
        String cardId;
        boolean isExpressCheckout;
        String cardLastFour;
        String addressLine;
        String bin;
        String phone;
        boolean isCardVerified;
        String fullName;
        byte[] cvvBytes;
        byte[] cardNumberBytes;
        byte[] pinBytes;
        byte[] passwordBytes;
        byte[] cookieBytes;
        String issuer;

        Builder() {
        }

        Builder(WalletRegisterViewModel walletRegisterViewModel) {
            cvvBytes = walletRegisterViewModel.cvvBytes;
            billingPostalCode = walletRegisterViewModel.billingPostalCode;
            isDefaultCard = walletRegisterViewModel.isDefaultCard;
            cardHolderName = walletRegisterViewModel.cardHolderName;
            cardType = walletRegisterViewModel.cardType;
            pinBytes = walletRegisterViewModel.pinBytes;
            passwordBytes = walletRegisterViewModel.passwordBytes;
            cardId = walletRegisterViewModel.cardId;
            isDefault = walletRegisterViewModel.isDefault;
            phone = walletRegisterViewModel.phone;
            addressLine = walletRegisterViewModel.addressLine;
            shippingState = walletRegisterViewModel.shippingState;
            cardLastFour = walletRegisterViewModel.cardLastFour;
            reference = walletRegisterViewModel.reference;
            mobileNumber = walletRegisterViewModel.mobileNumber;
            issuerCountry = walletRegisterViewModel.issuerCountry;
            cardNumberBytes = walletRegisterViewModel.cardNumberBytes;
            expiryDate = walletRegisterViewModel.expiryDate;
            billingCity = walletRegisterViewModel.billingCity;
            cardToken = walletRegisterViewModel.cardToken;
            isCardVerified = walletRegisterViewModel.isCardVerified;
            cookieBytes = walletRegisterViewModel.cookieBytes;
            isExpressCheckout = walletRegisterViewModel.isExpressCheckout;
            issuer = walletRegisterViewModel.issuer;
            billingCountry = walletRegisterViewModel.billingCountry;
            walletName = walletRegisterViewModel.walletName;
            isFingerPrintEnabled = walletRegisterViewModel.isFingerPrintEnabled;
            bin = walletRegisterViewModel.bin;
            fullName = walletRegisterViewModel.fullName;
            walletAccountId = walletRegisterViewModel.walletAccountId;
        }

        final WalletRegisterViewModel build() {
            return new WalletRegisterViewModel(this);
        }
    }
}
