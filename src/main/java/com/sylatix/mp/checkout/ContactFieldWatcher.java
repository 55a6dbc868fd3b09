/*
 * Switches one contact input between an email layout and a phone layout as the user types, and
 * keeps the submit button's enabled state in step with form validation. onTextChanged classifies
 * the text and restyles the views only when the kind of input changes, and afterTextChanged then
 * asks FormValidator whether the form is valid.
 */
package com.sylatix.mp.checkout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;
import com.sylatix.mp.checkout.merchant.R;

final class ContactFieldWatcher implements TextWatcher {

	private Spinner countrySpinner;
	private EditText phoneField;
	private TextInputEditText inputField;
	private Context context;
	private Button submitButton;
	private FormValidator formState;
	private ContactInputValidator classifier;
	private int phoneIconPadding;
	/**
	 * The kind seen on the previous change. It is null until the first call, so the first
	 * classified text always triggers a layout update.
	 */
	private String lastType;
	private int defaultPaddingLeft;

	ContactFieldWatcher(Spinner spinner, EditText phoneField,
						TextInputEditText inputField, Context context, Button submitButton,
						FormValidator formState, ContactInputValidator classifier) {
		this.countrySpinner = spinner;
		this.phoneField = phoneField;
		this.inputField = inputField;
		this.context = context;
		this.submitButton = submitButton;
		this.formState = formState;
		this.classifier = classifier;
		this.defaultPaddingLeft = inputField.getPaddingLeft();
		// Expects inputField to already carry a start compound drawable. For example, a 48px icon
		// plus 8px of drawable padding gives 56px, which is later used as the left padding in
		// phone mode.
		this.phoneIconPadding = inputField.getCompoundDrawablesRelative()[0].getBounds().width()
				+ inputField.getCompoundDrawablePadding();
	}

	private int dimenToPixels(int dimen) {
		// Adding 0.5 before truncating rounds to the nearest pixel, so 12.6 becomes 13 and 12.4
		// becomes 12.
		return (int)(context.getResources().getDimension(dimen) + 0.5F);
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		submitButton.setEnabled(formState.validate(false));
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		boolean typeChanged = false;
		String type = classifier.classify(s.toString());
		// Empty text is treated as email, so the field returns to the email layout when it is
		// cleared.
		if (s.length() == 0) {
			type = "email";
		}

		if (type.equals("email")) {
			if (!type.equals(lastType)) {
				typeChanged = true;
			}
			lastType = "email";
		} else if (type.equals("phone")) {
			if (!type.equals(lastType)) {
				typeChanged = true;
			}
			lastType = "phone";
		}

		if (typeChanged) {
			if ("email".equals(type)) {
				countrySpinner.setVisibility(View.INVISIBLE);
				phoneField.setVisibility(View.INVISIBLE);
				inputField.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.mail_icon, 0, 0, 0);
				inputField.setPadding(defaultPaddingLeft, inputField.getPaddingTop(), dimenToPixels(R.dimen.dialog_line_spacing),
						inputField.getPaddingBottom());
			} else {
				countrySpinner.setVisibility(View.VISIBLE);
				phoneField.setVisibility(View.VISIBLE);
				inputField.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				inputField.setPadding(phoneIconPadding, inputField.getPaddingTop(), dimenToPixels(R.dimen.spinner_margin_top),
						inputField.getPaddingBottom());
			}
		}
	}
}
