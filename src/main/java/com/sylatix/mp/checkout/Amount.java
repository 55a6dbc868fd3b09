/*
 * Immutable serializable pair of a payment total and its currency, stored under the keys total and
 * currency.
 */
package com.sylatix.mp.checkout;

final class Amount {
    @SerializedName (name = "total")
    private final double total;
    @SerializedName (name = "currency")
    private final String currency;

    Amount(final String currency, final double total) {
        this.total = total;
        this.currency = currency;
    }
}
