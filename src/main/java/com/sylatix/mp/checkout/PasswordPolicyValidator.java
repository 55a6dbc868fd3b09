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

        patternBuilder.append("^");

        // Each %@ placeholder is replaced with a limit from the policy
        if (this.policy.minLength > 0 && this.policy.maxLength > 0)
        {
            patternBuilder.append("(?=.{%@,%@}$)".replaceFirst("%@", this.policy.minLength + "").replaceFirst("%@", this.policy.maxLength + ""));
        }
        else if (this.policy.minLength > 0)
        {
            patternBuilder.append("(?=.{%@,}$)".replaceFirst("%@", this.policy.minLength + ""));
        }
        else if (this.policy.maxLength > 0)
        {
            patternBuilder.append("(?=.{0,%@}$)".replaceFirst("%@", this.policy.maxLength + ""));
        }

        if (this.policy.maxRepeatedChars > 0)
        {
            patternBuilder.append("(?!.*([A-Za-z0-9-+_!@#$%%^&*.,?])\\1{%@})".replaceFirst("%@", this.policy.maxRepeatedChars + ""));
        }

        if (this.policy.requireAlphanumeric)
        {
            patternBuilder.append("(?=.*[a-zA-Z0-9])");
        }

        if (this.policy.requireSpecialChar)
        {
            patternBuilder.append("(?=.*[-+_!@#$%^&*.,?])");
        }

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
}
