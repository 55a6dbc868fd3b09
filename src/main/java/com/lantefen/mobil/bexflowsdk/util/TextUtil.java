/*
 * Provides null-or-empty checks and fallback values for strings, plus a toggle that shows or hides
 * a password field's text and swaps its eye icon.
 */
package com.lantefen.mobil.bexflowsdk.util;

import android.text.method.PasswordTransformationMethod;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;

import com.lantefen.mobil.bexflowsdk.R;

public class TextUtil {

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || isEmptyString(text.toString());
    }

    /**
     * Only null and the exact empty string count as empty; whitespace such as " " does not.
     */
    public static boolean isEmptyString(String text) {
        return text == null || text.equals("");
    }

    public static String valueOrEmpty(String text) {
        return valueOrDefault(text, "");
    }

    public static String valueOrDefault(String text, String defaultText) {
        return isEmptyString(text) ? defaultText : text;
    }

    public static void togglePasswordVisibility(AppCompatImageButton eyeButton, AppCompatEditText input) {
        // Any transformation method, not only a password one, counts as hidden. The first toggle
        // on such a field therefore shows plain text with the closed-eye icon.
        if (input.getTransformationMethod() != null) {
            input.setTransformationMethod(null);
            eyeButton.setImageResource(R.drawable.ic_eye_close);
        } else {
            input.setTransformationMethod(new PasswordTransformationMethod());
            eyeButton.setImageResource(R.drawable.ic_eye_open);
        }
        // Puts the cursor after the last character so typing continues at the end after the
        // toggle.
        input.setSelection(input.getText().length());
    }
}
