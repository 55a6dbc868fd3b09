package com.sylatix.mp.checkout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a sign-in screen works with (bundle key SIGN_IN_KEY): the wallet, its URLs, the merchant checkout and the
 * account. The account is an e-mail or, for the account type "phone", a phone number of the country. The merchant
 * checkout id is also called checkoutId, the account userName.
 */
final class SignIn implements Parcelable {
    final String walletId;
    final String checkoutId;
    final String preferredLanguage;
    final String signInUrl;
    final String email;
    final String phoneNumber;
    final String password;
    final String loginType;
    final String clientId;
    final String cartId;
    final String callbackUrl;
    final String forgotPasswordUrl;
    final String previousPin;
    final String walletName;
    final String countryCode;
    final String userName;
    final String userType;
    final String uuid;
    final String paymentToken;
    final String oauthUrl;
    final String logoUrl;
    final String merchantName;
    final String merchantCheckoutId;
    final String checkoutUrl;
    final String account;
    final boolean passwordRequired;
    final String baseUrl;
    final String userCountry;

    static final class Builder {
        String walletId;
        String checkoutId;
        String preferredLanguage;
        String signInUrl;
        String password;
        String clientId;
        String cartId;
        String callbackUrl;
        String forgotPasswordUrl;
        String previousPin;
        String walletName;
        String countryCode;
        String userName;
        String userType;
        String uuid;
        String paymentToken;
        String oauthUrl;
        String logoUrl;
        String merchantName;
        String merchantCheckoutId;
        String checkoutUrl;
        String account;
        boolean passwordRequired;
        String baseUrl;
        String userCountry;

        Builder() {
        }

        Builder(SignIn signIn) {
            walletId = signIn.walletId;
            checkoutId = signIn.checkoutId;
            preferredLanguage = signIn.preferredLanguage;
            signInUrl = signIn.signInUrl;
            password = signIn.password;
            clientId = signIn.clientId;
            cartId = signIn.cartId;
            callbackUrl = signIn.callbackUrl;
            forgotPasswordUrl = signIn.forgotPasswordUrl;
            previousPin = signIn.previousPin;
            walletName = signIn.walletName;
            countryCode = signIn.countryCode;
            userName = signIn.userName;
            userType = signIn.userType;
            uuid = signIn.uuid;
            paymentToken = signIn.paymentToken;
            oauthUrl = signIn.oauthUrl;
            logoUrl = signIn.logoUrl;
            merchantName = signIn.merchantName;
            checkoutUrl = signIn.checkoutUrl;
            passwordRequired = signIn.passwordRequired;
            baseUrl = signIn.baseUrl;
            userCountry = signIn.userCountry;
        }

        Builder setForgotPasswordUrl(String forgotPasswordUrl) {
            this.forgotPasswordUrl = forgotPasswordUrl;
            return this;
        }

        Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        Builder setMerchantCheckoutId(String checkoutId) {
            this.checkoutId = checkoutId;
            return this;
        }

        Builder setPreferredLanguage(String preferredLanguage) {
            this.preferredLanguage = preferredLanguage;
            return this;
        }

        Builder setWalletId(String walletId) {
            this.walletId = walletId;
            return this;
        }

        Builder setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
            return this;
        }

        Builder setWalletName(String walletName) {
            this.walletName = walletName;
            return this;
        }

        Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        Builder setAccount(String userName) {
            this.userName = userName;
            return this;
        }

        Builder setAccountType(String userType) {
            this.userType = userType;
            return this;
        }

        Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        Builder setErrorMessage(String errorMessage) {
            return this;
        }

        Builder setSignInUrl(String signInUrl) {
            this.signInUrl = signInUrl;
            return this;
        }

        SignIn build() {
            return new SignIn(new String[] {walletId, checkoutId != null ? checkoutId : merchantCheckoutId,
                    preferredLanguage, signInUrl, password, clientId, cartId, callbackUrl, forgotPasswordUrl,
                    previousPin, walletName, countryCode, userName != null ? userName : account, userType, uuid,
                    paymentToken, oauthUrl, logoUrl, merchantName, checkoutUrl, String.valueOf(passwordRequired), baseUrl,
                    userCountry});
        }
    }

    private SignIn(String[] values) {
        walletId = values[0];
        checkoutId = values[1];
        preferredLanguage = values[2];
        signInUrl = values[3];
        password = values[4];
        clientId = values[5];
        cartId = values[6];
        callbackUrl = values[7];
        forgotPasswordUrl = values[8];
        previousPin = values[9];
        walletName = values[10];
        countryCode = values[11];
        userName = values[12];
        userType = values[13];
        uuid = values[14];
        paymentToken = values[15];
        oauthUrl = values[16];
        logoUrl = values[17];
        merchantName = values[18];
        checkoutUrl = values[19];
        passwordRequired = Boolean.parseBoolean(values[20]);
        baseUrl = values[21];
        userCountry = values[22];
        merchantCheckoutId = checkoutId;
        account = userName;
        loginType = userType;
        email = "phone".equals(userType) ? null : userName;
        phoneNumber = "phone".equals(userType) ? userName : null;
    }

    String getAccountName() {
        return userName;
    }

    String getAccountType() {
        return userType;
    }

    String getCountryCode() {
        return countryCode;
    }

    String getLogoUrl() {
        return logoUrl;
    }

    String getMerchantCheckoutId() {
        return checkoutId;
    }

    String getPreferredLanguage() {
        return preferredLanguage;
    }

    String getUuid() {
        return uuid;
    }

    String getWalletId() {
        return walletId;
    }

    String getWalletName() {
        return walletName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(values());
    }

    private String[] values() {
        return new String[] {walletId, checkoutId, preferredLanguage, signInUrl, password, clientId, cartId,
                callbackUrl, forgotPasswordUrl, previousPin, walletName, countryCode, userName, userType, uuid,
                paymentToken, oauthUrl, logoUrl, merchantName, checkoutUrl, String.valueOf(passwordRequired), baseUrl,
                userCountry};
    }

    public static final Creator<SignIn> CREATOR = new Creator<SignIn>() {
        @Override
        public SignIn createFromParcel(Parcel in) {
            return new SignIn(in.createStringArray());
        }

        @Override
        public SignIn[] newArray(int size) {
            return new SignIn[size];
        }
    };
}
