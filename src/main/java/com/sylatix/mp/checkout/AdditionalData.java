package com.sylatix.mp.checkout;

import java.util.List;

/**
 * Extra details of a wallet API error: the wallet's cards after a card expired or was deleted.
 */
final class AdditionalData {
    @SerializedName(name = "paymentCardData")
    List<PaymentCard> paymentCardData;

    List<PaymentCard> getPaymentCardData() {
        return paymentCardData;
    }
}
