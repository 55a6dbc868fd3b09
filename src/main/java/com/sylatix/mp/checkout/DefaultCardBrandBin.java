/*
 * Deserialization target that maps the cardBrandBins key to a list of card brand configs, returned
 * by its getter.
 */
package com.sylatix.mp.checkout;

import androidx.annotation.Keep;

import java.util.List;

@Keep
final class DefaultCardBrandBin {
    @SerializedName(name = "cardBrandBins")
    private List<CardBrandConfig> cardBrandBins;

    final List<CardBrandConfig> getCardBrandBins() {
        return this.cardBrandBins;
    }
}
