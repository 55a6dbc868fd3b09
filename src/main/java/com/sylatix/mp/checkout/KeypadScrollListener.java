/*
 * Handles clicks by scrolling the payment confirmation scroll view back to its top, but only while
 * the shared keyboard-visibility state reports the keyboard closed.
 */
package com.sylatix.mp.checkout;

import android.view.View;

import com.sylatix.mp.checkout.merchant.R;

final class KeypadScrollListener implements View.OnClickListener {
    final CheckoutWithPasswordFragment fragment;
    final KeyboardVisibilityListener keypadState;

    KeypadScrollListener(
        final CheckoutWithPasswordFragment fragment,
        final KeyboardVisibilityListener keypadState) {
        this.fragment = fragment;
        this.keypadState = keypadState;
    }

    @Override
    public final void onClick(final View v) {

        // While the keyboard is open the click does nothing, and the current scroll position stays
        // as it is.
        if (!keypadState.keyboardOpen) {
            fragment.rootView
                .findViewById(R.id.scroll_view_payment_confirmation)
                .scrollTo(0, 0);
        }
    }
}
