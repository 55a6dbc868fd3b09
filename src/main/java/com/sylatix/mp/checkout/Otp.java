package com.sylatix.mp.checkout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the one-time-code screen works with (bundle key OTP_KEY): the signed-in wallet's secure token, where the code
 * is sent and verified, and the contact (e-mail or phone) it goes to.
 */
final class Otp implements Parcelable {
    final String secureToken;
    final String walletId;
    final String checkoutId;
    final String preferredLanguage;
    final String uuid;
    final String sendOtpUrl;
    final String verifyOtpUrl;
    final String checkoutUrl;
    final String signInUrl;
    final String forgotPasswordUrl;
    final String logoUrl;
    final String walletName;
    final String channel;
    final String contactValue;
    final String otpValue;

    static final class Builder {
        String secureToken;
        String walletId;
        String checkoutId;
        String preferredLanguage;
        String uuid;
        String sendOtpUrl;
        String verifyOtpUrl;
        String checkoutWithPasswordUrl;
        String signInUrl;
        String forgotPasswordUrl;
        String logoUrl;
        String walletName;
        String userType;
        String userName;
        String otpValue;
        int otpLength;
        String maskedRecipient;
        String paymentToken;
        String oauthUrl;
        String previousPin;

        Builder() {
        }

        Builder(Otp otp) {
            String[] values = otp.values();
            secureToken = values[0];
            walletId = values[1];
            checkoutId = values[2];
            preferredLanguage = values[3];
            uuid = values[4];
            sendOtpUrl = values[5];
            verifyOtpUrl = values[6];
            checkoutWithPasswordUrl = values[7];
            signInUrl = values[8];
            forgotPasswordUrl = values[9];
            logoUrl = values[10];
            walletName = values[11];
            userType = values[12];
            userName = values[13];
            otpValue = values[14];
        }

        Builder setSendOtpUrl(String sendOtpUrl) {
            this.sendOtpUrl = sendOtpUrl;
            return this;
        }

        Builder setVerifyOtpUrl(String verifyOtpUrl) {
            this.verifyOtpUrl = verifyOtpUrl;
            return this;
        }

        Builder setMerchantCheckoutId(String checkoutId) {
            this.checkoutId = checkoutId;
            return this;
        }

        Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        Builder setPreferredLanguage(String preferredLanguage) {
            this.preferredLanguage = preferredLanguage;
            return this;
        }

        Builder setSecureToken(String secureToken) {
            this.secureToken = secureToken;
            return this;
        }

        Builder setWalletId(String walletId) {
            this.walletId = walletId;
            return this;
        }

        Builder setCheckoutWithPasswordUrl(String checkoutWithPasswordUrl) {
            this.checkoutWithPasswordUrl = checkoutWithPasswordUrl;
            return this;
        }

        Builder setSignInUrl(String signInUrl) {
            this.signInUrl = signInUrl;
            return this;
        }

        Builder setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
            return this;
        }

        Builder setForgotPasswordUrl(String forgotPasswordUrl) {
            this.forgotPasswordUrl = forgotPasswordUrl;
            return this;
        }

        Builder setWalletName(String walletName) {
            this.walletName = walletName;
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

        Builder setContactType(String userType) {
            return setAccountType(userType);
        }

        Builder setOtpValue(String otpValue) {
            this.otpValue = otpValue;
            return this;
        }

        Otp build() {
            return new Otp(new String[] {secureToken, walletId, checkoutId, preferredLanguage, uuid, sendOtpUrl,
                    verifyOtpUrl, checkoutWithPasswordUrl, signInUrl, forgotPasswordUrl, logoUrl, walletName,
                    userType, userName, otpValue});
        }
    }

    private Otp(String[] values) {
        secureToken = values[0];
        walletId = values[1];
        checkoutId = values[2];
        preferredLanguage = values[3];
        uuid = values[4];
        sendOtpUrl = values[5];
        verifyOtpUrl = values[6];
        checkoutUrl = values[7];
        signInUrl = values[8];
        forgotPasswordUrl = values[9];
        logoUrl = values[10];
        walletName = values[11];
        channel = values[12];
        contactValue = values[13];
        otpValue = values[14];
    }

    private String[] values() {
        return new String[] {secureToken, walletId, checkoutId, preferredLanguage, uuid, sendOtpUrl, verifyOtpUrl,
                checkoutUrl, signInUrl, forgotPasswordUrl, logoUrl, walletName, channel, contactValue, otpValue};
    }

    String getSecureToken() {
        return secureToken;
    }

    String getWalletId() {
        return walletId;
    }

    String getMerchantCheckoutId() {
        return checkoutId;
    }

    String getPreferredLanguage() {
        return preferredLanguage;
    }

    String getWalletName() {
        return walletName;
    }

    String getLogoUrl() {
        return logoUrl;
    }

    String getForgotPasswordUrl() {
        return forgotPasswordUrl;
    }

    String getSignInUrl() {
        return signInUrl;
    }

    String getUuid() {
        return uuid;
    }

    String getContactType() {
        return channel;
    }

    String getContactValue() {
        return contactValue;
    }

    String getCheckoutUrl() {
        return checkoutUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(values());
    }

    public static final Creator<Otp> CREATOR = new Creator<Otp>() {
        @Override
        public Otp createFromParcel(Parcel in) {
            return new Otp(in.createStringArray());
        }

        @Override
        public Otp[] newArray(int size) {
            return new Otp[size];
        }
    };
}
