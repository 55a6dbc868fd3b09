package com.sylatix.mp.checkout;

/**
 * The registration form's account and card, and the wallet that verifycard found for the card.
 */
final class LookupModel {
    final PaymentCardDetails paymentCardDetails;
    final String email;
    final PhoneDetails phoneDetails;
    WalletDetails walletDetails;

    LookupModel(PaymentCardDetails paymentCardDetails, String email, PhoneDetails phoneDetails) {
        this.paymentCardDetails = paymentCardDetails;
        this.email = email;
        this.phoneDetails = phoneDetails;
    }
}
