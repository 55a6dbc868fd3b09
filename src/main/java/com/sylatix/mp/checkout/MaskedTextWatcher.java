/*
 * Formats an EditText's contents to a pattern as the user types. Each 'd' in the pattern takes the
 * next typed character, and every other pattern character is inserted as a literal. mask and
 * maskChars are static and shared by all watchers, so each watcher rebuilds them when the current
 * mask is not its own pattern. The watcher rewrites the field with setText, which calls
 * onTextChanged again, and a flag makes that re-entry only record the new raw text.
 */
package com.sylatix.mp.checkout;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MaskedTextWatcher {
    private static String[] maskChars;
    private static String mask;

    public static TextWatcher createMaskWatcher(final String pattern, final EditText editText) {
        mask = pattern;
        return (new TextWatcher() {
            boolean isUpdatingDueToMaskChange;
            String oldRaw;

            {
                oldRaw = "";
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // the mask characters are shared by all fields: take this field's pattern before using them
                if (maskChars == null || !pattern.equals(mask)) {
                    mask = pattern;
                    maskChars = null;
                    // Called only for its side effect of rebuilding maskChars from the new mask.
                    isMaskChar(' ');
                }
                // Raw text is the input with the literals stripped; for example, pattern "dd/dd"
                // and text "12/3" give "123".
                String rawNew = removeMaskChars(s.toString());
                if (isUpdatingDueToMaskChange) {
                    oldRaw = rawNew;
                    isUpdatingDueToMaskChange = false;
                } else {
                    // Unchanged raw text means only a literal was edited, so the text is set
                    // again, just to move the cursor to the end.
                    if (oldRaw.equals(rawNew)) {
                        isUpdatingDueToMaskChange = true;
                        editText.setText(s.toString());
                        editText.setSelection(s.toString().length());
                        return;
                    }
                    String newMasked = "";
                    int rawIdx = 0;
                    // Trace with pattern "dd/dd", old raw "12" and raw "123": 1, 2, then '/'
                    // because digits remain, then 3; the next 'd' runs past the raw text and
                    // breaks, giving "12/3".
                    for (int i = 0; i < pattern.length(); i++) {
                        char m = pattern.charAt(i);
                        if (m == 'd') {
                            try {
                                newMasked += rawNew.charAt(rawIdx);
                            } catch (Exception e) {
                                break;
                            }
                            rawIdx++;
                        } else {
                            // A literal is skipped only when all raw input is used and the input
                            // shrank, so deleting from "12/3" to raw "12" yields "12", not "12/".
                            if (rawIdx != rawNew.length() || rawNew.length() >= oldRaw.length()) {
                                newMasked += m;
                            }
                        }
                    }
                    if (newMasked.length() > 0) {
                        char lastChar = newMasked.charAt(newMasked.length() - 1);
                        boolean maskRemoved = false;
                        // When the raw length stays the same, trailing literals are stripped and
                        // then one more character is removed.
                        while (isMaskChar(lastChar) && rawNew.length() == oldRaw.length()) {
                            newMasked = newMasked.substring(0, newMasked.length() - 1);
                            lastChar = newMasked.charAt(newMasked.length() - 1);
                            maskRemoved = true;
                        }
                        if (newMasked.length() > 0 && maskRemoved) {
                            newMasked = newMasked.substring(0, newMasked.length() - 1);
                        }
                    }
                    // The flag must be set before setText, because setText re-enters
                    // onTextChanged.
                    isUpdatingDueToMaskChange = true;
                    editText.setText(newMasked);
                    editText.setSelection(newMasked.length());
                }
            }
        });
    }


    public static String removeMaskChars(String raw) {
        if (maskChars != null) {
            for (String maskChar : maskChars) {
                if (maskChar != null) {
                    // Each literal is wrapped in brackets as a regex character class, so
                    // characters such as '.' are matched literally.
                    raw = raw.replaceAll("[" + maskChar + "]", "");
                }
            }
        }
        return raw;
    }

    public static boolean isMaskChar(char c) {
        if (maskChars == null) {
            // Any character that is not a letter, digit or space counts as a literal.
            Pattern p = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(mask);
            int i = 0;
            // The array is sized to the whole mask, so slots past the last literal stay null and
            // are skipped by the loops.
            maskChars = new String[mask.length()];
            while (m.find()) {
                maskChars[i] = String.valueOf(mask.charAt(m.start()));
                i++;
            }
        }
        for (String maskChar : maskChars) {
            if (String.valueOf(c).equals(maskChar)) {
                return true;
            }
        }
        return false;
    }
}
