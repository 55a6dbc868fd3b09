/*
 * Formats an expiry field as "MM/YY" while the user types: it inserts the slash after the month,
 * and on deletion removes it together with the digit before it. Both rewrites call setText and
 * then move the cursor to the end.
 */
package com.sylatix.mp.checkout;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class CardExpiryWatcher implements TextWatcher {
    private final EditText editText;

    CardExpiryWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        String text = this.editText.getText().toString();
        // Deleting right after the "MM/" separator drops the slash together with the last month digit
        if (after == 0 && text.lastIndexOf('/') == text.length() - 1 && text.length() == 3) {
            // Example: deleting from "12/" gives "1", so the user never has to delete a lone
            // slash.
            String newText = text.substring(0, text.length() - 2);
            this.editText.setText(newText);
            this.editText.setSelection(this.editText.length());
        }

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Inserts the "/" separator when the third character is typed
        if (start == 2 && count == 1 && before == 0) {
            String text = this.editText.getText().toString();
            String character = text.substring(text.length() - 1);

            // Example: typing "3" after "12" gives "123", which is rewritten to "12/3"; a typed
            // "/" is kept as it is.
            if (!character.equals("/")) {
                text = text.substring(0, text.length() - 1) + "/" + character;
            }

            this.editText.setText(text);
            this.editText.setSelection(this.editText.length());
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
