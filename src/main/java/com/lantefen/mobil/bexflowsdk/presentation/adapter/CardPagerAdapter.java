package com.lantefen.mobil.bexflowsdk.presentation.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.card.CardInfo;
import com.lantefen.mobil.bexflowsdk.ui.ac.FlowActivity;
import com.lantefen.mobil.bexflowsdk.util.FormatterUtil;

/**
 * One page per card; the card with id "ADD" is the entry to the card add screen.
 */
public class CardPagerAdapter extends PagerAdapter {

    public interface CardSelectListener {
        void onCardSelected(CardInfo cardInfo);
    }

    private FlowActivity activity;
    private CardInfo[] cards;
    private CardSelectListener cardSelectListener;

    public CardPagerAdapter(FlowActivity activity, CardInfo[] cards) {
        this.activity = activity;
        this.cards = cards;
    }

    public void setCardSelectListener(CardSelectListener cardSelectListener) {
        this.cardSelectListener = cardSelectListener;
    }

    public CardInfo getCardAt(int position) {
        return cards[position];
    }

    @Override
    public int getCount() {
        return cards.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final CardInfo card = cards[position];
        View view = activity.getLayoutInflater().inflate(R.layout.bxflow_item_card, container, false);
        AppCompatTextView number = view.findViewById(R.id.apptxt_card_number);
        if ("ADD".equals(card.getCardId())) {
            number.setText(R.string.bxflow_add_card);
        } else {
            number.setText(FormatterUtil.maskCardNumber(card.getCcFirst6Digits(), card.getCcLast4Digits()));
            ((AppCompatTextView) view.findViewById(R.id.apptxt_card_bank)).setText(card.getBrandName());
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardSelectListener != null)
                    cardSelectListener.onCardSelected(card);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
