package com.sylatix.mp.checkout;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Chooses the default card from the saved cards.
 * <p>
 * If a default card id is stored and matches an allowed card, that card is selected.
 * If no id is stored, the first allowed card is selected and stored as default.
 * <p>
 * If no default card could be selected, the stored id is cleared; then the first card
 * is returned when the filter reports no valid cards, otherwise the first allowed card.
 */
class DefaultCardSelector {

	private final DefaultCardListener listener;
	private ConfigStore cardStorage;
	private CardFilter cardFilter;
	private static final String TAG = DefaultCardSelector.class.getSimpleName();

	DefaultCardSelector(Context context, CardFilter cardFilter, DefaultCardListener listener) {
		this.cardFilter = cardFilter;
		this.listener = listener;
		KeyValueStore dataStorage = StorageFactory.create(context);
		cardStorage = new ConfigStore(dataStorage);
	}

	/**
	 * Picks the first supported card in list order. setDefaultCard stores it and notifies the
	 * listener.
	 */
	private PaymentCard selectFirstValid(List<PaymentCard> cards) {
		for (PaymentCard card : cards) {
			if (cardFilter.isSupported(card)) {
				setDefaultCard(card);
				return card;
			}
		}
		return null;
	}

	final PaymentCard selectDefaultCard(List<PaymentCard> cards) {
		PaymentCard defaultCard = null;
		String cardId = cardStorage.storage.getString("DEFAULT_PAYMENT_CARD_ID");
		if (!TextUtils.isEmpty(cardId)) {
			for (PaymentCard card : cards) {
				// A stored match is reported to the listener, but storage is not rewritten.
				if (card.getId().equals(cardId) && cardFilter.isSupported(card)) {
					defaultCard = card;
					listener.onCardSelected(defaultCard);
					break;
				}
			}
		} else {
			defaultCard = selectFirstValid(cards);
		}

		// Reached when the stored id matches no supported card, or when no card is supported at
		// all.
		if (defaultCard == null) {
			cardStorage.clearDefaultPaymentCardId();
			if (cardFilter.hasNoMatches()) {
				// Requires a non-empty list; otherwise get(0) throws.
				defaultCard = cards.get(0);
			} else {
				// Still null when no card in the list is supported.
				defaultCard = selectFirstValid(cards);
			}
			return defaultCard;
		}
		return defaultCard;
	}

	final void setDefaultCard(PaymentCard card) {
		if (cardFilter.isSupported(card)) {
			// The listener runs after the old id is cleared and before the new one is stored.
			cardStorage.clearDefaultPaymentCardId();
			listener.onCardSelected(card);
			cardStorage.setDefaultPaymentCardId(card.getId());
		}
	}

	interface DefaultCardListener {

		void onCardSelected(PaymentCard card);
	}
}
