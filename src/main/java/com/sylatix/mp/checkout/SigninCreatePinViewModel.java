/*
 * Carries PIN-creation screen data, such as URLs, tokens, wallet identity, payment cards and flow
 * flags, between components as an Android Parcelable. The package-private constructor fills every
 * field except token, which is only set when the object is read back from a Parcel. writeToParcel
 * and the Parcel constructor read and write the same fields in the same order, and that match is
 * what lets the object round-trip.
 */
package com.sylatix.mp.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SigninCreatePinViewModel implements Parcelable {
    private String checkoutUrl, forgotPasswordUrl;
    private String secureToken;
    private String logoUrl, signInUrl;
    private boolean addCardFlow;
    private List<PaymentCard> paymentCards;
    private String walletId;
    private String merchantCheckoutIdentifier;
    /**
     * Not among the constructor parameters, so it stays null unless restored from a Parcel.
     */
    private String token;
    private String walletName, preferredLanguage;

    private boolean resetPinFlow;
    private boolean checkoutFlow;

    SigninCreatePinViewModel(
            String secureToken,
            String walletId,
            String merchantCheckoutIdentifier,
            List<PaymentCard> paymentCards, String preferredLanguage, String walletName
            , String logoUrl
            , String forgotPasswordUrl
            , String signInUrl
            , String checkoutUrl, boolean addCardFlow
            , boolean resetPinFlow, boolean checkoutFlow) {

        this.merchantCheckoutIdentifier = merchantCheckoutIdentifier;
        this.paymentCards = paymentCards;
        this.preferredLanguage = preferredLanguage;
        this.walletName = walletName;
        this.logoUrl = logoUrl;
        this.forgotPasswordUrl = forgotPasswordUrl;
        this.signInUrl = signInUrl;
        this.checkoutUrl = checkoutUrl;
        this.addCardFlow = addCardFlow;
        this.walletId = walletId;
        this.secureToken = secureToken;
        this.resetPinFlow = resetPinFlow;
        this.checkoutFlow = checkoutFlow;
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SigninCreatePinViewModel> CREATOR = new Parcelable.Creator<SigninCreatePinViewModel>() {
        public SigninCreatePinViewModel createFromParcel(Parcel in) {
            return new SigninCreatePinViewModel(in);
        }

        public SigninCreatePinViewModel[] newArray(int size) {
            return new SigninCreatePinViewModel[size];
        }
    };

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other makes every later field read the wrong value.
     */
    protected SigninCreatePinViewModel(Parcel in) {
        merchantCheckoutIdentifier = in.readString();
        // Reads the card list written by writeTypedList, rebuilding each card with
        // PaymentCard.CREATOR.
        paymentCards = in.createTypedArrayList(PaymentCard.CREATOR);
        preferredLanguage = in.readString();
        token = in.readString();
        walletName = in.readString();
        logoUrl = in.readString();
        forgotPasswordUrl = in.readString();
        signInUrl = in.readString();
        checkoutUrl = in.readString();
        // Booleans travel as single bytes, and any nonzero byte reads back as true.
        addCardFlow = in.readByte() != 0;
        secureToken = in.readString();
        walletId = in.readString();
        resetPinFlow = in.readByte() != 0;
        checkoutFlow = in.readByte() != 0;
    }

    public static Parcelable.Creator<SigninCreatePinViewModel> getCREATOR() {
        return CREATOR;
    }

    public String getCheckoutUrl() {
        return checkoutUrl;
    }

    public String getForgotPasswordUrl() {
        return forgotPasswordUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getMerchantCheckoutIdentifier() {
        return merchantCheckoutIdentifier;
    }

    public List<PaymentCard> getPaymentCards() {
        return paymentCards;
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    public String getSecureToken() {
        return secureToken;
    }

    public String getSignInUrl() {
        return signInUrl;
    }

    public String getToken() {
        return token;
    }

    public String getWalletId() {
        return walletId;
    }

    public String getWalletName() {
        return walletName;
    }

    public boolean isAddCardFlow() {
        return addCardFlow;
    }

    public boolean isCheckoutFlow() {
        return checkoutFlow;
    }

    public boolean isResetPinFlow() {
        return resetPinFlow;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor expects, and any new field has to go
     * into both at the same position.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantCheckoutIdentifier);
        dest.writeTypedList(paymentCards);
        dest.writeString(preferredLanguage);
        dest.writeString(token);
        dest.writeString(walletName);
        dest.writeString(logoUrl);
        dest.writeString(forgotPasswordUrl);
        dest.writeString(signInUrl);
        dest.writeString(checkoutUrl);
        // Each flag is written as 1 for true and 0 for false, which the Parcel constructor turns
        // back into a boolean.
        dest.writeByte((byte) (addCardFlow ? 1 : 0));
        dest.writeString(secureToken);
        dest.writeString(walletId);
        dest.writeByte((byte) (resetPinFlow ? 1 : 0));
        dest.writeByte((byte) (checkoutFlow ? 1 : 0));
    }
}
