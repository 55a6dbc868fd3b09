/*
 * Accepts a PIN when its trimmed length equals any allowed length. E.g. with lengths 4 and 6, "
 * 1234 " passes and "12345" fails; null, or an empty allowed list, always fails.
 */
package com.sylatix.mp.checkout;

import androidx.annotation.NonNull;

import java.util.List;

final class PinLengthValidator implements Validator {
    private List<Integer> allowedLengths;

    PinLengthValidator(@NonNull final List<Integer> allowedLengths) {
        this.allowedLengths = allowedLengths;
    }

    @Override
    public final boolean validate(String pinString) {
        boolean valid = false;
        if (pinString != null) {
            for (int allowedLength : allowedLengths) {
                if (pinString.trim().length() == allowedLength) {
                    valid = true;
                    break;
                }
            }
        }

        return valid;
    }
}
