/*
 * Wraps the card list found under the key paymentCardsDetails.
 */
package com.sylatix.mp.checkout;

import java.util.List;

class PaymentCardsResponse {
    @SerializedName(name = "paymentCardsDetails")
    List<PaymentCard> cards;

    PaymentCardsResponse() {
    }
}
