/*
 * Checks a number string with the Luhn checksum: every second digit from the right is doubled, and
 * the string passes when the digit sum is a multiple of ten.
 */
package com.sylatix.mp.checkout;

final class LuhnValidator implements Validator
{
    private String cardNumber;
    private int digit;

    LuhnValidator(String cardNumber)
    {
        this.cardNumber = cardNumber;
    }

    @Override
    public final boolean validate(String cardNumber)
    {
        int sum = 0;
        boolean alternate = false;
        for (int i = cardNumber.length() - 1; i >= 0; i--)
        {
            digit = Character.getNumericValue(cardNumber.charAt(i));
            if (alternate)
            {
                digit *= 2;
                if (digit > 9)
                {
                    // Subtracting 9 sums the doubled value's two digits: 7 doubled is 14, giving
                    // 5.
                    digit = digit - 9;
                }
            }

            sum += digit;
            alternate = !alternate;
        }

        return sum % 10 == 0;
    }
}
