/*
 * Checks passwords against a PasswordPolicy. The constructor assembles one anchored regex of
 * lookaheads from the policy's limits. validate tests input against that regex plus a separate
 * no-spaces rule, and validationError finds which rule failed and returns the matching message.
 */
package com.sylatix.mp.checkout;

import java.util.HashMap;
import java.util.regex.Pattern;

final class PasswordPolicyValidator implements Validator
{
    final HashMap<String, String> messages;

    private final StringBuffer patternBuilder;

    final PasswordPolicy policy;

    PasswordPolicyValidator(PasswordPolicy policy, HashMap<String, String> messages)
    {
        this.policy = policy;
        this.messages = messages;
        this.patternBuilder = new StringBuffer();

        // Each enabled rule adds a lookahead at the start, so every rule is tested against the
        // whole input. For minimum 8 and maximum 20 the length part is (?=.{8,20}$); a limit of 0
        // or less leaves that side open.
        patternBuilder.append("^");

        // Each %@ placeholder is replaced with a limit from the policy
        if (this.policy.minimumPasswordLength > 0 && this.policy.maxLength > 0)
        {
            patternBuilder.append("(?=.{%@,%@}$)".replaceFirst("%@", this.policy.minimumPasswordLength + "").replaceFirst("%@", this.policy.maxLength + ""));
        }
        else if (this.policy.minimumPasswordLength > 0)
        {
            patternBuilder.append("(?=.{%@,}$)".replaceFirst("%@", this.policy.minimumPasswordLength + ""));
        }
        else if (this.policy.maxLength > 0)
        {
            patternBuilder.append("(?=.{0,%@}$)".replaceFirst("%@", this.policy.maxLength + ""));
        }

        if (this.policy.maxRepeatedChars > 0)
        {
            // Rejects any listed character followed by maxRepeatedChars more copies of itself;
            // with 2, "aaa" fails while "aa" passes.
            patternBuilder.append("(?!.*([A-Za-z0-9-+_!@#$%%^&*.,?])\\1{%@})".replaceFirst("%@", this.policy.maxRepeatedChars + ""));
        }

        if (this.policy.requireNumbers)
        {
            patternBuilder.append("(?=.*[0-9])");
        }

        if (this.policy.requireSymbols)
        {
            patternBuilder.append("(?=.*[-+_!@#$%^&*.,?])");
        }

        // Requires at least one character, so empty input never validates.
        patternBuilder.append(".+$");
    }

    @Override
    public final boolean validate(String input)
    {
        if (!this.policy.allowSpaces && input.contains(" "))
        {
            return false;
        }

        return Pattern.matches(patternBuilder.toString(), input);
    }

    /**
     * The message of the policy's first rule the input breaks: "length", "repeated", "numbers", "symbols" or "spaces".
     */
    final String validationError(String input)
    {
        // Checks run in this order and the first broken rule wins; a minimum of 0 or less never
        // fails the length test.
        if (input.length() < policy.minimumPasswordLength || (policy.maxLength > 0 && input.length() > policy.maxLength))
        {
            return messages.get("length");
        }
        if (policy.maxRepeatedChars > 0 && Pattern.compile("(.)\\1{" + policy.maxRepeatedChars + "}").matcher(input).find())
        {
            return messages.get("repeated");
        }
        if (policy.requireNumbers && !Pattern.compile("[0-9]").matcher(input).find())
        {
            return messages.get("numbers");
        }
        if (policy.requireSymbols && !Pattern.compile("[-+_!@#$%^&*.,?]").matcher(input).find())
        {
            return messages.get("symbols");
        }
        // Returned when none of the checks above fails.
        return messages.get("spaces");
    }
}
