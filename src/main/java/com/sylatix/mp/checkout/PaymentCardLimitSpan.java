/*
 * Clickable span that shows the max-card-limit dialog when the fragment holds 20 or more payment
 * cards, and otherwise sends the presenter to sign-in.
 */
package com.sylatix.mp.checkout;

import android.text.style.ClickableSpan;
import android.view.View;

final class PaymentCardLimitSpan extends ClickableSpan {
    final CheckoutWithPasswordFragment fragment;

    PaymentCardLimitSpan(final CheckoutWithPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View widget) {
        // A null card list counts as under the limit, so it leads to sign-in.
        if (fragment.paymentCards != null && fragment.paymentCards.size() >= 20) {
            CheckoutWithPasswordFragment.showMaxCardLimitDialog(fragment);
        } else {
            fragment.presenter.navigateToSignIn();
        }
    }
}
