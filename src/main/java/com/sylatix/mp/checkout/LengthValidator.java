/*
 * Checks a string's length against min and max; equal bounds demand an exact length, and a min
 * above max drops the upper bound.
 */
package com.sylatix.mp.checkout;

final class LengthValidator implements Validator
{
    private final int min;
    private final int max;

    LengthValidator(int min, int max)
    {
        this.min = min;
        this.max = max;
    }

    @Override
    public final boolean validate(String text)
    {
        if (min == max)
        {
            return text.length() == max;
        }
        else if (min > max)
        {
            // For example, min 5 and max 3 accept any length of 5 or more.
            return text.length() >= min;
        }
        else
        {
            return text.length() >= min && text.length() <= max;
        }
    }
}
