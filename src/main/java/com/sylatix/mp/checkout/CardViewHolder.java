/*
 * Binds one payment-card row in a RecyclerView and turns taps on it into calls on a
 * CardSelectionListener. The constructor looks up the row's views, fills the not-accepted and
 * expiry labels from TextCache, and registers itself as the row's click handler. Each tap first
 * hides an open soft keyboard. In the collapsed state it then asks the listener to expand the
 * list; once expanded, it selects this card if the row is selectable.
 */
package com.sylatix.mp.checkout;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylatix.mp.checkout.merchant.R;

final class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final RadioButton radioButton;
    /**
     * Handed to selectCard when a selectable row is tapped while the list is expanded.
     */
    String cardId;
    final ImageView cardImage;
    final TextView maskedPan;
    boolean selectable;
    boolean accepted;
    boolean expired;
    final TextView notAcceptedText;
    final TextView expiryWarning;
    private final CardSelectionListener listener;

    CardViewHolder(final View itemView, final CardSelectionListener listener) {
        super(itemView);
        itemView.setOnClickListener(this);
        radioButton = itemView.findViewById(R.id.rb_card_selection);
        cardImage = itemView.findViewById(R.id.iv_payment_card);
        maskedPan = itemView.findViewById(R.id.textview_payment_card_masked_pan);
        notAcceptedText = itemView.findViewById(R.id.card_not_accepted);
        notAcceptedText.setText(TextCache.getInstance().getText(R.string.cards_not_accepted_by_the_merchant));
        expiryWarning = itemView.findViewById(R.id.textView_expire_warning);
        expiryWarning.setText(TextCache.getInstance().getText(R.string.expired_warning));
        this.listener = listener;
    }

    @Override
    public final void onClick(final View view) {
        RelativeLayout container = view.findViewById(R.id.card_container);
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if(inputMethodManager.isAcceptingText())
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // In the collapsed state a tap expands the list instead of selecting, and clears the arrow
        // drawable. The radio button is shown checked only if the listener reports cards as
        // selectable; INVISIBLE keeps its space, unlike the GONE used after a selection.
        if (!listener.isExpanded()) {
            listener.toggleLayout(container);
            maskedPan.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (listener.isCardSelectable()) {
                radioButton.setVisibility(View.VISIBLE);
                radioButton.setChecked(true);
            }
            else
                radioButton.setVisibility(View.INVISIBLE);
            return;
        }
        // When expanded, a tap on a selectable row marks it, reports cardId, hides the radio
        // button entirely and restores the right arrow on the masked number.
        if (selectable) {
            radioButton.setChecked(true);
            listener.selectCard(cardId);
            radioButton.setVisibility(View.GONE);
            maskedPan.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_right_black, 0);
        }

    }


    /**
     * The listener's isExpanded result decides which branch onClick takes.
     */
    interface CardSelectionListener {
        void toggleLayout(RelativeLayout container);

        void selectCard(String cardId);

        boolean isExpanded();

        boolean isCardSelectable();
    }
}
