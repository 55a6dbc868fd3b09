package com.sylatix.mp.checkout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the sign-in screen starts from (key SIGN_IN_KEY): the wallet, its URLs and the account to prefill.
 */
final class SignIn implements Parcelable {
    final String forgotPasswordUrl;
    final String merchantName;
    final String merchantCheckoutId;
    final String walletId;
    final String checkoutUrl;
    final String walletName;
    final String signInUrl;
    final String account;
    final boolean passwordRequired;
    final String countryCode;
    final String uuid;
    final String baseUrl;
    final String userCountry;

    static final class Builder {
        String forgotPasswordUrl;
        String merchantName;
        String merchantCheckoutId;
        String walletId;
        String checkoutUrl;
        String walletName;
        String signInUrl;
        String account;
        boolean passwordRequired;
        String countryCode;
        String uuid;
        String baseUrl;
        String userCountry;

        Builder() {
        }

        Builder(SignIn signIn) {
            forgotPasswordUrl = signIn.forgotPasswordUrl;
            merchantName = signIn.merchantName;
            merchantCheckoutId = signIn.merchantCheckoutId;
            walletId = signIn.walletId;
            checkoutUrl = signIn.checkoutUrl;
            walletName = signIn.walletName;
            signInUrl = signIn.signInUrl;
            account = signIn.account;
            passwordRequired = signIn.passwordRequired;
            countryCode = signIn.countryCode;
            uuid = signIn.uuid;
            baseUrl = signIn.baseUrl;
            userCountry = signIn.userCountry;
        }

        SignIn build() {
            return new SignIn(this);
        }
    }

    private SignIn(Builder builder) {
        forgotPasswordUrl = builder.forgotPasswordUrl;
        merchantName = builder.merchantName;
        merchantCheckoutId = builder.merchantCheckoutId;
        walletId = builder.walletId;
        checkoutUrl = builder.checkoutUrl;
        walletName = builder.walletName;
        signInUrl = builder.signInUrl;
        account = builder.account;
        passwordRequired = builder.passwordRequired;
        countryCode = builder.countryCode;
        uuid = builder.uuid;
        baseUrl = builder.baseUrl;
        userCountry = builder.userCountry;
    }

    private SignIn(Parcel in) {
        forgotPasswordUrl = in.readString();
        merchantName = in.readString();
        merchantCheckoutId = in.readString();
        walletId = in.readString();
        checkoutUrl = in.readString();
        walletName = in.readString();
        signInUrl = in.readString();
        account = in.readString();
        passwordRequired = in.readByte() != 0;
        countryCode = in.readString();
        uuid = in.readString();
        baseUrl = in.readString();
        userCountry = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(forgotPasswordUrl);
        dest.writeString(merchantName);
        dest.writeString(merchantCheckoutId);
        dest.writeString(walletId);
        dest.writeString(checkoutUrl);
        dest.writeString(walletName);
        dest.writeString(signInUrl);
        dest.writeString(account);
        dest.writeByte((byte) (passwordRequired ? 1 : 0));
        dest.writeString(countryCode);
        dest.writeString(uuid);
        dest.writeString(baseUrl);
        dest.writeString(userCountry);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SignIn> CREATOR = new Creator<SignIn>() {
        @Override
        public SignIn createFromParcel(Parcel in) {
            return new SignIn(in);
        }

        @Override
        public SignIn[] newArray(int size) {
            return new SignIn[size];
        }
    };
}
