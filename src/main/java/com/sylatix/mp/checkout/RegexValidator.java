/*
 * Checks that a whole input string matches a regular expression compiled once in the constructor,
 * since matches() rejects partial matches.
 */
package com.sylatix.mp.checkout;

import java.util.regex.Pattern;

final class RegexValidator implements Validator
{
    private final Pattern pattern;

    RegexValidator(String pattern)
    {
        this.pattern = Pattern.compile(pattern);
    }

    @Override
    public final boolean validate(String input)
    {
        return this.pattern.matcher(input).matches();
    }
}
