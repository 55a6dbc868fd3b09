/*
 * Counts how many cards in a list are accepted by a set of card networks, and answers per card
 * whether it is accepted. The count is taken once in the constructor, so later changes to the list
 * do not update it.
 */
package com.sylatix.mp.checkout;

import androidx.annotation.NonNull;

import java.util.List;

final class CardFilter {
    int matchingCount;
    private final List<NetworkType> networkTypes;

    CardFilter(List<PaymentCard> list, @NonNull List<NetworkType> networkTypes) {
        this.networkTypes = networkTypes;
        int i = 0;
        for (PaymentCard card : list) {
            if (isSupported(card)) {
                i++;
            }
        }
        this.matchingCount = i;
    }

    final boolean hasNoMatches() {
        return this.matchingCount == 0;
    }

    final boolean isSupported(PaymentCard card) {
        // An empty list of accepted networks accepts every card.
        if (this.networkTypes.size() == 0) {
            return true;
        }
        // Expired cards are rejected only when a network list is present.
        if (card.isExpired()) {
            return false;
        }
        for (NetworkType networkType : this.networkTypes) {
            // Codes are compared ignoring case, so "abc" matches "ABC".
            if (card.getNetworkDetails().code.equalsIgnoreCase(networkType.getNetworkType())) {
                return true;
            }
        }
        return false;
    }
}
