/*
 * Touch listener that restarts the password fragment through its presenter when a finger lifts
 * over the field's right-hand drawable.
 */
package com.sylatix.mp.checkout;

import android.view.MotionEvent;
import android.view.View;

final class RestartIconTouchListener implements View.OnTouchListener {
    final CheckoutWithPasswordFragment fragment;

    RestartIconTouchListener(final CheckoutWithPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Raw X is compared with the field's right edge minus the width of compound drawable
            // 2, the right one.
            if (event.getRawX() >= (fragment.passwordEditText.getRight() -
                    fragment.passwordEditText.getCompoundDrawables()[2]
                            .getBounds().width())) {

                fragment.presenter.restartFragment();
                return true;
            }
        }

        return false;
    }
}
