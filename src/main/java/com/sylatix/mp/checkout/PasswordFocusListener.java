/*
 * On dialog confirm, focus returns to the fragment's password field, but only while its password
 * flow is active.
 */
package com.sylatix.mp.checkout;

final class PasswordFocusListener extends CheckoutDialogListener {
    final CheckoutWithPasswordFragment fragment;

    PasswordFocusListener(final CheckoutWithPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        if (fragment.passwordFlow) {
            fragment.passwordEditText.requestFocus();
        }
    }
}
