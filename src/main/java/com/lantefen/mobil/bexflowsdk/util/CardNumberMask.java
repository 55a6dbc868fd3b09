/*
 * Masks a card number on screen. The transformation wraps the source text in a read-through
 * sequence that reports '*' at indices 2 to 6 and the real characters everywhere else, so the view
 * shows the mask while the text it holds is unchanged.
 */
package com.lantefen.mobil.bexflowsdk.util;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class CardNumberMask extends PasswordTransformationMethod {
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedSequence(source);
    }

    private class MaskedSequence implements CharSequence {
        private CharSequence text;

        public MaskedSequence(CharSequence text) {
            this.text = text;
        }

        @Override
        public char charAt(int i) {
            // positions 2..6 are always shown as '*'
            if (i == 2 | i == 3 | i == 4 | i == 5 | i == 6)
                return '*';
            else
                return text.charAt(i);
        }

        @Override
        public int length() {
            // The length always matches the source, so cursor and selection positions line up with
            // the real text.
            return text.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return text.subSequence(start, end);
        }
    }
}
