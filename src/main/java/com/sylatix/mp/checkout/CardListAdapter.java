/*
 * Drives a RecyclerView of saved payment cards that is either collapsed to one card or expanded to
 * show them all. The constructor sorts the card list so supported cards come first, then builds
 * the one-card collapsed list through DefaultCardSelector. toggleLayout expands by appending the
 * remaining cards, and selectCard collapses by removing all but the chosen one, each notifying the
 * adapter per item. Row state (brand icon, masked number, radio button, expiry and not-accepted
 * labels) is set in onBindViewHolder from the expanded flag, the selected card and the CardFilter.
 * onCreateViewHolder must run before binding because it loads the card-number prefix used there.
 */
package com.sylatix.mp.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.sylatix.mp.checkout.merchant.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class CardListAdapter extends RecyclerView.Adapter implements CardViewHolder.CardSelectionListener, DefaultCardSelector.DefaultCardListener
{
    /**
     * True while the full list is shown; toggleLayout sets it, selectCard clears it, and binding
     * reads it to choose expanded or collapsed row state.
     */
    private boolean addCardVisible = false;

    CardFilter cardFilter;

    /**
     * Loaded from resources in onCreateViewHolder and placed before the last four digits of each
     * masked number.
     */
    private String cardNumberPrefix;

    private static final String TAG = "dx";

    /**
     * The rows actually shown: one card when collapsed, up to every card when expanded;
     * getItemCount and binding read only this list.
     */
    private List<PaymentCard> displayedCards;

    private final CardListListener listener;

    private Context context;

    private DefaultCardSelector defaultCardSelector;

    /**
     * The card the user picked; bound rows compare ids against it to decide whether their radio
     * button is checked.
     */
    PaymentCard selectedCard;

    /**
     * Every card, in the order the constructor sorted them; this is the same list object the
     * caller passed in.
     */
    private List<PaymentCard> cards;



    CardListAdapter(Context context, List<PaymentCard> cards, CardListListener listener, CardFilter cardFilter)
    {
        this.context = context;

        this.cards = cards;

        this.cardFilter = cardFilter;

        // Created before the sort and before buildDisplayList, which asks it for the card shown
        // when collapsed.
        this.defaultCardSelector = new DefaultCardSelector(this.context, cardFilter, this);

        if (this.cards != null && this.cards.isEmpty() == false)
        {
            // Sorts the caller's list in place with supported cards first. Boolean.compare(second,
            // first) is negative when only the first card is supported: first supported and second
            // not gives compare(false, true) = -1, so the first stays ahead. Collections.sort is
            // stable, so the order inside each group is kept.
            Collections.sort(this.cards, new Comparator()
            {
                @Override
                public final int compare(Object o1, Object o2)
                {
                    final PaymentCard firstCard = (PaymentCard) o1;
                    final PaymentCard secondCard = (PaymentCard) o2;

                    return Boolean.compare(CardListAdapter.this.cardFilter.isSupported(secondCard), CardListAdapter.this.cardFilter.isSupported(firstCard));
                }
            });
        }

        this.listener = listener;

        // Uses the constructor argument, which is the same list that was just sorted.
        this.displayedCards = buildDisplayList(cards);
    }



    /**
     * Returns a new list holding the single default card for non-empty input, or an empty list for
     * null or empty input, so the collapsed view never holds more than one card.
     */
    private List<PaymentCard> buildDisplayList(List<PaymentCard> cardList)
    {
        final List<PaymentCard> cardsToDisplay = new ArrayList<>();

        if (cardList != null && cardList.isEmpty() == false)
        {
            cardsToDisplay.add(defaultCardSelector.selectDefaultCard(cardList));
        }

        return cardsToDisplay;
    }



    @Override
    public final void toggleLayout(RelativeLayout layout)
    {
        if (!listener.isTransitionRunning())
        {
            // Started before the list changes, so the row insertions that follow are animated.
            TransitionManager.beginDelayedTransition(layout);
            addCardVisible = true;

            PaymentCard eachCard;

            // With a selection, the matching card is refreshed to its instance in cards and every
            // other card is appended. Without one, every card except the one at index 0 is
            // appended. Each append is reported at the new last position, getItemCount() - 1,
            // right after the add.
            for (int i = 0; i < cards.size(); i++)
            {
                if (selectedCard != null)
                {
                    if (selectedCard.getId().equals(cards.get(i).getId()))
                    {
                        selectedCard = cards.get(i);
                    }
                    else
                    {
                        eachCard = cards.get(i);

                        displayedCards.add(eachCard);
                        notifyItemInserted(getItemCount() - 1);
                    }
                }
                else if (i != 0)
                {
                    eachCard = cards.get(i);

                    displayedCards.add(eachCard);
                    notifyItemInserted(getItemCount() - 1);
                }
            }
            listener.showAddCard();
        }
    }



    @Override
    public final void onCardSelected(PaymentCard card)
    {
        selectedCard = card;
    }



    @Override
    public final void selectCard(String cardGuid)
    {
        // Ignored while a transition runs, as in toggleLayout.
        if (!listener.isTransitionRunning())
        {
            addCardVisible = false;

            // Removes every card whose id differs from cardGuid. The index is read before removal
            // because it is lost afterwards. Cards not shown make remove return false, so no
            // removal is reported for them.
            for (PaymentCard card : cards)
            {
                if (!card.getId().equals(cardGuid))
                {
                    int position = displayedCards.indexOf(card);
                    if (displayedCards.remove(card))
                    {
                        notifyItemRemoved(position);
                    }
                }
                else
                {
                    selectedCard = card;
                }

            }
            listener.scrollRecyclerViewTo0Position();
            listener.hideAddCard();
        }
    }



    @Override
    public final boolean isExpanded()
    {
        return addCardVisible;
    }



    final void removeCard(PaymentCard card)
    {
        // Makes the given card the default and rebuilds the collapsed one-card list from the full
        // list; cards itself is not changed here.
        defaultCardSelector.setDefaultCard(card);
        this.displayedCards = buildDisplayList(cards);
    }



    @Override
    public final boolean isCardSelectable()
    {
        // Selection is refused when the filter reports no matches.
        return !cardFilter.hasNoMatches();
    }



    @Override
    public int getItemCount()
    {
        return displayedCards.size();
    }



    @Override
    public long getItemId(int position)
    {
        // Ids come from the hash code of the card's id string, so they follow the card rather than
        // its row position.
        return displayedCards.get(position).getId().hashCode();
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final CardViewHolder cardHolder = (CardViewHolder) holder;
        final PaymentCard cardAtPosition = displayedCards.get(position);
        final String iconType = cardAtPosition.getNetworkDetails().code;

        int drawableId;


        // Network codes are matched after upper-casing, so "visa" and "Visa" both get the visa
        // icon; any unlisted code gets the blank drawable.
        switch (iconType.toUpperCase())
        {
            case "MASTER":
                drawableId = R.drawable.mastercard;
                break;

            case "VISA":
                drawableId = R.drawable.visa;
                break;

            case "AMEX":
                drawableId = R.drawable.amex;
                break;

            case "MAESTRO":
                drawableId = R.drawable.maestro;
                break;

            case "DINERS":
                drawableId = R.drawable.diners_club;
                break;

            case "DISCOVER":
                drawableId = R.drawable.discover;
                break;

            default:
                drawableId = R.drawable.blank;
                break;

        }

        cardHolder.cardImage.setBackgroundResource(drawableId);


        // Requires a masked number of at least four characters. For a masked number ending in
        // 1234, the row text becomes the brand, the prefix, a space and 1234.
        final String rawAccountNumber = cardAtPosition.getMaskedAccountNumber();
        final int accountLength = rawAccountNumber.length();

        final String cardNumber = this.cardNumberPrefix + ' ' + rawAccountNumber.substring(accountLength - 4, accountLength);
        String cardBrand = cardAtPosition.getNetworkDetails().name;

        // Any casing of MasterCard is shown as Mastercard; other brand names are shown as given.
        if (cardBrand != null && "MasterCard".equalsIgnoreCase(cardBrand))
        {
            cardBrand = "Mastercard";
        }

        cardHolder.maskedPan.setText(cardBrand + ' ' + cardNumber);

        cardHolder.cardId = cardAtPosition.getId();
        cardHolder.expired = cardAtPosition.isExpired();
        cardHolder.selectable = this.cardFilter.isSupported(cardAtPosition);
        // A row is accepted only when a card is selected and its id equals this row's id.
        cardHolder.accepted = cardAtPosition != null && selectedCard != null ? cardAtPosition.getId().equals(selectedCard.getId()) : false;

        // With no matching cards, the compound drawables are cleared and the listener is told to
        // show its invalid-card text, once for each bound row.
        if (cardFilter.hasNoMatches())
        {
            cardHolder.maskedPan.setCompoundDrawables(null, null, null, null);
            listener.invalidCardText();
        }

        // Expanded rows show a radio button for supported cards, checked when the row is accepted,
        // and an expiry warning for expired cards.
        if (addCardVisible)
        {
            cardHolder.maskedPan.setCompoundDrawables(null, null, null, null);

            if (cardHolder.selectable)
            {
                cardHolder.radioButton.setVisibility(View.VISIBLE);
                cardHolder.notAcceptedText.setVisibility(View.GONE);
                cardHolder.radioButton.setChecked(cardHolder.accepted);
            }
            else
            {

                // The not-accepted label appears on one row only, the one at position
                // matchingCount. Because supported cards are sorted first, when matchingCount
                // equals their count this is the first unsupported card. INVISIBLE keeps the radio
                // button's space in the layout.
                if (position == cardFilter.matchingCount)
                {
                    cardHolder.notAcceptedText.setVisibility(View.VISIBLE);
                }
                else
                {
                    cardHolder.notAcceptedText.setVisibility(View.GONE);
                }

                cardHolder.radioButton.setVisibility(View.INVISIBLE);
            }

            if (cardHolder.expired)
            {
                cardHolder.expiryWarning.setVisibility(View.VISIBLE);
            }
            else
            {
                cardHolder.expiryWarning.setVisibility(View.GONE);
            }
        }
        else
        {

            // Collapsed rows hide both the radio button and the expiry warning, but still apply
            // the same single-row not-accepted rule.
            cardHolder.expiryWarning.setVisibility(View.GONE);
            cardHolder.radioButton.setVisibility(View.GONE);


            if (position == cardFilter.matchingCount)
            {
                cardHolder.notAcceptedText.setVisibility(View.VISIBLE);
            }
            else
            {
                cardHolder.notAcceptedText.setVisibility(View.GONE);
            }
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_item, parent, false);
        // Read here and reused by every later bind.
        this.cardNumberPrefix = parent.getContext().getString(R.string.txt_cardnumber_prefix_dots);

        return new CardViewHolder(itemView, this);
    }

    /**
     * Callbacks to the host screen: add-card area visibility, scrolling to the top after a
     * collapse, a transition guard checked before expanding or collapsing, and the invalid-card
     * notice.
     */
    interface CardListListener
    {
        void hideAddCard();

        void scrollRecyclerViewTo0Position();

        void showAddCard();

        boolean isTransitionRunning();

        void invalidCardText();
    }
}
