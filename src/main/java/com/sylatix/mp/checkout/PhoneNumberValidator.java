/*
 * Checks input against a phone regex and can reject a leading zero, and the pattern can be swapped
 * at runtime.
 */
package com.sylatix.mp.checkout;

import java.util.regex.Pattern;

final class PhoneNumberValidator
		implements Validator {

	private Pattern pattern;
	private boolean checkLeadingZero;

	public PhoneNumberValidator(String pattern, boolean checkLeadingZero) {
		this.pattern = Pattern.compile(pattern);
		this.checkLeadingZero = checkLeadingZero;
	}

	public final void reconfigure(String pattern, boolean checkLeadingZero) {
		this.pattern = Pattern.compile(pattern);
		this.checkLeadingZero = checkLeadingZero;
	}

	@Override
	public final boolean validate(String input) {
		String type = this.pattern.matcher(input).matches() ? "phone" : "email";
		// Returns false only when the pattern matches, the zero check is on, the input is longer
		// than one character and it starts with "0". For example, "0123" fails, but "0" and any
		// non-matching input pass.
		return (!type.equals("phone") || !this.checkLeadingZero || input.length() <= 1)
				|| !input.substring(0, 1).equals("0");
	}
}
