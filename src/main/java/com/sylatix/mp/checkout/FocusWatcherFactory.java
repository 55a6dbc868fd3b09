/*
 * Builds a TextWatcher that moves focus to a given view once the typed text reaches a set length,
 * optionally hiding the soft keyboard first.
 */
package com.sylatix.mp.checkout;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class FocusWatcherFactory {
    public static TextWatcher createFocusWatcher(final View view, final int length, final boolean hideKeyboard) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The test is >= rather than ==, so with length 4 every edit that leaves 4 or more
                // characters, including pasting 6, requests focus again.
                if (s.length() >= length) {
                    if (hideKeyboard) {
                        KeyboardUtils.hideKeyboard(view);
                    }
                    view.requestFocus();
                }
            }
        };
    }
}
