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

class CardListAdapter extends RecyclerView.Adapter implements CardViewHolder.Listener, DefaultCardSelector.DefaultCardListener
{
    private boolean addCardVisible = false;

    CardFilter cardValidator;

    private String cardNumberPrefix;

    private static final String TAG = "dx";

    private List<PaymentCard> displayedCards;

    private final CardListListener listener;

    private Context context;

    private DefaultCardSelector cardImageHelper;

    PaymentCard selectedCard;

    private List<PaymentCard> cards;



    CardListAdapter(Context context, List<PaymentCard> cards, CardListListener listener, CardFilter cardValidator)
    {
        this.context = context;

        this.cards = cards;

        this.cardValidator = cardValidator;

        this.cardImageHelper = new DefaultCardSelector(this.context, cardValidator, this);

        if (this.cards != null && this.cards.isEmpty() == false)
        {
            Collections.sort(this.cards, new Comparator()
            {
                @Override
                public final int compare(Object o1, Object o2)
                {
                    final PaymentCard firstCard = (PaymentCard) o1;
                    final PaymentCard secondCard = (PaymentCard) o2;

                    return Boolean.compare(CardListAdapter.this.cardValidator.isAllowedCard(secondCard), CardListAdapter.this.cardValidator.isAllowedCard(firstCard));
                }
            });
        }

        this.listener = listener;

        this.displayedCards = buildDisplayList(cards);
    }



    private List<PaymentCard> buildDisplayList(List<PaymentCard> cardList)
    {
        final List<PaymentCard> cardsToDisplay = new ArrayList<>();

        if (cardList != null && cardList.isEmpty() == false)
        {
            cardsToDisplay.add(cardImageHelper.selectDefaultCard(cardList));
        }

        return cardsToDisplay;
    }



    @Override
    public final void addCard(RelativeLayout layout)
    {
        if (!listener.isTransitionRunning())
        {
            TransitionManager.beginDelayedTransition(layout);
            addCardVisible = true;

            PaymentCard eachCard;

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
    public final void removeAddCard(String cardGuid)
    {
        if (!listener.isTransitionRunning())
        {
            addCardVisible = false;

            PaymentCard eachCard;

            for (PaymentCard card : cards)
            {
                eachCard = card;

                if (!eachCard.getId().equals(cardGuid))
                {
                    displayedCards.remove(eachCard);
                }
                else
                {
                    selectedCard = eachCard;
                }

            }
            listener.scrollRecyclerViewTo0Position();
            listener.hideAddCard();
        }
    }



    @Override
    public final boolean isAddCardVisible()
    {
        return addCardVisible;
    }



    final void removeCard(PaymentCard card)
    {
        cardImageHelper.setDefaultCard(card);
        this.displayedCards = buildDisplayList(cards);
    }



    @Override
    public final boolean hasValidCards()
    {
        return !cardValidator.hasNoValidCards();
    }



    @Override
    public int getItemCount()
    {
        return displayedCards.size();
    }



    @Override
    public long getItemId(int position)
    {
        return displayedCards.get(position).getId().hashCode();
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final CardViewHolder cardHolder = (CardViewHolder) holder;
        final PaymentCard cardAtPosition = displayedCards.get(position);
        final String iconType = cardAtPosition.getNetworkDetails().network;

        int drawableId;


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

        cardHolder.cardLogo.setBackgroundResource(drawableId);


        final String rawAccountNumber = cardAtPosition.getMaskedAccountNumber();
        final int accountLength = rawAccountNumber.length();

        final String cardNumber = this.cardNumberPrefix + ' ' + rawAccountNumber.substring(accountLength - 4, accountLength);
        String cardBrand = cardAtPosition.getNetworkDetails().displayName;

        if (cardBrand != null && "MasterCard".equalsIgnoreCase(cardBrand))
        {
            cardBrand = "Mastercard";
        }

        cardHolder.cardTitle.setText(cardBrand + ' ' + cardNumber);

        cardHolder.cardId = cardAtPosition.getId();
        cardHolder.expired = cardAtPosition.isExpired();
        cardHolder.valid = this.cardValidator.isAllowedCard(cardAtPosition);
        cardHolder.selected = cardAtPosition != null && selectedCard != null ? cardAtPosition.getId().equals(selectedCard.getId()) : false;

        if (cardValidator.hasNoValidCards())
        {
            cardHolder.cardTitle.setCompoundDrawables(null, null, null, null);
            listener.invalidCardText();
        }

        if (addCardVisible)
        {
            cardHolder.cardTitle.setCompoundDrawables(null, null, null, null);

            new StringBuilder("cardId").append(cardHolder.cardId).append(" , is valid :").append(cardHolder.valid);

            if (cardHolder.valid)
            {
                cardHolder.selectionButton.setVisibility(View.VISIBLE);
                cardHolder.invalidCardsHeader.setVisibility(View.GONE);
                cardHolder.selectionButton.setChecked(cardHolder.selected);
            }
            else
            {

                if (position == cardValidator.validCardCount)
                {
                    cardHolder.invalidCardsHeader.setVisibility(View.VISIBLE);
                }
                else
                {
                    cardHolder.invalidCardsHeader.setVisibility(View.GONE);
                }

                cardHolder.selectionButton.setVisibility(View.INVISIBLE);
            }

            if (cardHolder.expired)
            {
                cardHolder.expiredLabel.setVisibility(View.VISIBLE);
            }
            else
            {
                cardHolder.expiredLabel.setVisibility(View.GONE);
            }
        }
        else
        {

            cardHolder.expiredLabel.setVisibility(View.GONE);
            cardHolder.selectionButton.setVisibility(View.GONE);


            if (position == cardValidator.validCardCount)
            {
                cardHolder.invalidCardsHeader.setVisibility(View.VISIBLE);
            }
            else
            {
                cardHolder.invalidCardsHeader.setVisibility(View.GONE);
            }
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_item, parent, false);
        this.cardNumberPrefix = parent.getContext().getString(R.string.txt_cardnumber_prefix_dots);

        return new CardViewHolder(itemView, this);
    }

    interface CardListListener
    {
        void hideAddCard();

        void scrollRecyclerViewTo0Position();

        void showAddCard();

        boolean isTransitionRunning();

        void invalidCardText();
    }
}
