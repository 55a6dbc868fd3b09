package com.sylatix.mp.checkout;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.sylatix.mp.checkout.merchant.R;

/**
 * The checkout button a merchant app shows (from {@link MasterpassSdk#getMasterpassButton}); a tap starts checkout.
 */
public final class MasterpassButton extends ImageButton {

    interface OnCheckoutListener {
        void onCheckout();
    }

    MasterpassButton(Context context, final OnCheckoutListener listener) {
        super(context);
        setImageResource(R.drawable.icon_masterpass);
        setContentDescription("Masterpass");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCheckout();
            }
        });
    }
}
