/*
 * Masks values for display, keeping only the last two characters of a number or the first two of
 * an email's local part.
 */
package com.sylatix.mp.checkout;

final class MaskUtil {

    static String maskLastDigits(final String text) {
        // The text needs at least two characters; "1234" becomes "**34".
        return "**" + text.substring(text.length() - 2, text.length());
    }

    static String maskEmail(String text) {
        final String[] parts = text.split("[@]");
        final String mailId = parts[0].trim();
        // Text without "@" yields one part, so this index throws.
        final String domain = parts[1].trim();
        final StringBuilder maskedMailId = new StringBuilder();
        if (mailId.length() > 2) {
            maskedMailId.append(mailId.substring(0, 2));
            maskedMailId.append(mailId.substring(2, mailId.length()).replaceAll("[A-Za-z0-9_.]", "*"));
        } else {
            maskedMailId.append(mailId);
            maskedMailId.append("*****");
        }
        maskedMailId.append("@").append(domain);
        return maskedMailId.toString();
    }

}
