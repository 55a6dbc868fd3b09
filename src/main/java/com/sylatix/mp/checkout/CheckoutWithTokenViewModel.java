/*
 * Carries the data a token checkout needs, such as wallet, merchant checkout, secure token and
 * cards, and lets it pass between Android components as a Parcelable. New instances come from
 * Builder.build, which requires four strings to be non-null. Builder(viewModel) copies an existing
 * instance so that a caller can change some values and build again. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, because a parcel holds values in
 * sequence with no field names.
 */
package com.sylatix.mp.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

class CheckoutWithTokenViewModel implements Parcelable {

    private final String uuid;
    final String walletId;
    final String preferredLanguage;
    final String merchantCheckoutId;
    final String secureToken;
    final List<PaymentCard> paymentCards;
    private final String transactionId;
    final PaymentCard paymentCard;
    final boolean addCardFlow;
    private final boolean checkoutFlow;
    final String cardId;
    private final String logoUrl;
    private final String walletName;
    private final String checkoutUrl;
    private final String signInUrl;
    private final String forgotPasswordUrl;

    /**
     * Starts with both flags false and every other field null; the caller sets fields directly,
     * since there are no setter methods.
     */
    static final class Builder {

        boolean addCardFlow = false;
        boolean checkoutFlow = false;
        String transactionId;
        String uuid;
        String merchantCheckoutId;
        List<PaymentCard> paymentCards;
        String preferredLanguage;
        String secureToken;
        String walletId;
        PaymentCard paymentCard;
        String cardId;
        String logoUrl;
        String walletName;
        String checkoutUrl;
        String signInUrl;
        String forgotPasswordUrl;

        Builder() {
        }

        /**
         * Copies references, not contents: the paymentCards list and paymentCard object are shared
         * between the old model and anything built from this builder.
         */
        Builder(CheckoutWithTokenViewModel viewModel) {
            this.addCardFlow = viewModel.addCardFlow;
            this.checkoutFlow = viewModel.checkoutFlow;
            this.transactionId = viewModel.transactionId;
            this.uuid = viewModel.uuid;
            this.merchantCheckoutId = viewModel.merchantCheckoutId;
            this.paymentCards = viewModel.paymentCards;
            this.preferredLanguage = viewModel.preferredLanguage;
            this.secureToken = viewModel.secureToken;
            this.paymentCard = viewModel.paymentCard;
            this.walletId = viewModel.walletId;
            this.checkoutUrl = viewModel.checkoutUrl;
            this.forgotPasswordUrl = viewModel.forgotPasswordUrl;
            this.logoUrl = viewModel.logoUrl;
            this.walletName = viewModel.walletName;
            this.signInUrl = viewModel.signInUrl;
            this.cardId = viewModel.cardId;
        }

        /**
         * Only walletId, uuid, merchantCheckoutId and secureToken go through
         * Preconditions.requireNonNull; every other field may stay null in the built model.
         */
        final CheckoutWithTokenViewModel build() {
            Preconditions.requireNonNull(walletId, uuid, merchantCheckoutId, secureToken);
            return new CheckoutWithTokenViewModel(this);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a field added, removed or
     * moved in one method must change the same way in the other, or later values are read into the
     * wrong fields.
     */
    protected CheckoutWithTokenViewModel(Parcel in) {
        paymentCards = in.createTypedArrayList(PaymentCard.CREATOR);
        uuid = in.readString();
        merchantCheckoutId = in.readString();
        secureToken = in.readString();
        walletId = in.readString();
        preferredLanguage = in.readString();
        // Any nonzero byte counts as true, and writeToParcel writes 1 or 0.
        addCardFlow = in.readByte() != 0;
        checkoutFlow = in.readByte() != 0;
        transactionId = in.readString();
        // Passes PaymentCard's class loader so the parcel can find the PaymentCard type when it
        // recreates the object.
        paymentCard = in.readParcelable(PaymentCard.class.getClassLoader());
        checkoutUrl = in.readString();
        forgotPasswordUrl = in.readString();
        logoUrl = in.readString();
        walletName = in.readString();
        signInUrl = in.readString();
        cardId = in.readString();
    }

    /**
     * Private, so outside this file the builder and the Parcel constructor are the only ways to
     * create an instance.
     */
    private CheckoutWithTokenViewModel(Builder builder) {
        transactionId = builder.transactionId;
        addCardFlow = builder.addCardFlow;
        uuid = builder.uuid;
        merchantCheckoutId = builder.merchantCheckoutId;
        preferredLanguage = builder.preferredLanguage;
        secureToken = builder.secureToken;
        walletId = builder.walletId;
        checkoutFlow = builder.checkoutFlow;
        paymentCards = builder.paymentCards;
        paymentCard = builder.paymentCard;
        checkoutUrl = builder.checkoutUrl;
        forgotPasswordUrl = builder.forgotPasswordUrl;
        logoUrl = builder.logoUrl;
        walletName = builder.walletName;
        signInUrl = builder.signInUrl;
        cardId = builder.cardId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first, matching the first read in the Parcel constructor.
        dest.writeTypedList(paymentCards);
        dest.writeString(uuid);
        dest.writeString(merchantCheckoutId);
        dest.writeString(secureToken);
        dest.writeString(walletId);
        dest.writeString(preferredLanguage);
        // A parcel stores each boolean here as a byte: true becomes 1, false becomes 0.
        dest.writeByte((byte) (addCardFlow ? 1 : 0));
        dest.writeByte((byte) (checkoutFlow ? 1 : 0));
        dest.writeString(transactionId);
        dest.writeParcelable(paymentCard, flags);
        dest.writeString(checkoutUrl);
        dest.writeString(forgotPasswordUrl);
        dest.writeString(logoUrl);
        dest.writeString(walletName);
        dest.writeString(signInUrl);
        dest.writeString(cardId);
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable machinery uses this static field to rebuild instances from parcels by calling
     * the Parcel constructor.
     */
    public static final Creator<CheckoutWithTokenViewModel> CREATOR = new Creator() {
        @Override
        public CheckoutWithTokenViewModel createFromParcel(Parcel in) {
            return new CheckoutWithTokenViewModel(in);
        }

        @Override
        public CheckoutWithTokenViewModel[] newArray(int size) {
            // Returns an array whose slots are all null, for the framework to fill.
            return new CheckoutWithTokenViewModel[size];
        }
    };
}
