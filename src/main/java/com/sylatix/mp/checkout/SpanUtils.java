/*
 * Styles text for labels. The span helpers mark only the first occurrence of a substring in a
 * SpannableString; the other helpers set an underline flag or a styled hint on a view.
 */
package com.sylatix.mp.checkout;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.sylatix.mp.checkout.merchant.R;

final class SpanUtils {

    static void applyColorAndUnderline(SpannableString content, final String spanText, final int color) {
        // spanText must occur in content; otherwise startIndex is -1 and setSpan rejects the
        // range. For "Read the Terms" and "Terms", start is 9 and end is 14.
        int startIndex = content.toString().indexOf(spanText);
        int endIndex = startIndex + spanText.length();
        // Exclusive-exclusive spans do not grow when text is inserted at either edge.
        content.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    static void applyClickableSpan(SpannableString content, final String spanText, ClickableSpan listener) {
        int startIndex = content.toString().indexOf(spanText);
        int endIndex = startIndex + spanText.length();
        content.setSpan(listener, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    static void setUnderlinedText(TextView textView, String text) {
        // OR-ing keeps the view's other paint flags.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.setText(text);
    }

    static void setHintText(TextInputLayout mobileLayout, String text) {
        mobileLayout.setHint(text);
        mobileLayout.setHintTextAppearance(R.style.TextInputLayout);
    }

    static void applyColor(SpannableString content, final String spanText, final int color) {
        int startIndex = content.toString().indexOf(spanText);
        int endIndex = startIndex + spanText.length();
        content.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
