/*
 * Accepts input that passes either of two validators, and labels it "phone" when the primary one
 * accepts it, otherwise "email".
 */
package com.sylatix.mp.checkout;

final class ContactInputValidator
		implements Validator {

	Validator primary;
	private final Validator secondary;

	/**
	 * The secondary validator comes first in the argument list and the primary second.
	 */
	ContactInputValidator(Validator secondary, Validator primary) {
		this.secondary = secondary;
		this.primary = primary;
	}

	final String classify(String input) {
		return primary.validate(input) ? "phone" : "email";
	}

	@Override
	public final boolean validate(String input) {
		return primary.validate(input) || secondary.validate(input);
	}
}
