/*
 * Accepts an expiry date written as month/year with a two-digit year, and rejects it when it is
 * malformed or earlier than the current month.
 */
package com.sylatix.mp.checkout;

import android.util.Log;

import java.util.Calendar;

final class ExpiryDateValidator
        implements Validator {
    @Override
    public final boolean validate(String input) {
        String[] parts = input.split("/");
        if (parts.length != 2) {
            return false;
        } else {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR) - 2000;
            int currentMonth = calendar.get(Calendar.MONTH) + 1;

            int year;
            int month;
            try {
                year = Integer.parseInt(parts[1]);
                month = Integer.parseInt(parts[0]);
            } catch (NumberFormatException e) {
                Log.e("DateValidator", e.getLocalizedMessage(), e);
                return false;
            }

            if (month <= 12 && month > 0) {
                if (year < currentYear) {
                    return false;
                } else {
                    // Within the current year, the month must not have passed. With the current
                    // month at 3 of year 25, 02/25 fails and 03/25 passes. A four-digit year such
                    // as 2030 compares as far in the future and passes.
                    return year != currentYear || month >= currentMonth;
                }
            } else {
                return false;
            }
        }
    }
}
