/*
 * Checks a list of input fields against their validators, showing or clearing each field's error
 * and reporting whether all of them passed. For each field the validators run in the map's key
 * order and stop at the first failure. An error message is shown only when the caller forces it or
 * the layout already has errors enabled, so an unforced pass can mark fields invalid without
 * showing anything.
 */
package com.sylatix.mp.checkout;

import android.widget.EditText;

import androidx.annotation.NonNull;

import java.util.List;

final class FormValidator {
    List<ValidationErrorDisplay> fields;

    FormValidator(@NonNull List<ValidationErrorDisplay> fields) {
        this.fields = fields;
    }

    final boolean validate(boolean force) {
        boolean isEachFieldValidated = true;
        for (ValidationErrorDisplay field : fields) {
            boolean isValid = true;
            EditText editText = field.inputLayout.getEditText();
            boolean isErrorEnabled = field.inputLayout.isErrorEnabled();
            if (editText != null) {
                // A passing validator clears the error, so only the first failing one decides what
                // is shown.
                for (Validator validator : field.errorMessages.keySet()) {

                    if (!validator.validate(editText.getText().toString())) {
                        if (force || isErrorEnabled) {
                            // An empty field that fails still counts as invalid, but its error is
                            // cleared rather than shown.
                            if (!editText.getText().toString().isEmpty()) {
                                String errorMsg;
                                // Password rules build their message from the actual text, so they
                                // bypass the fixed message stored in the map.
                                if (validator instanceof PasswordPolicyValidator) {
                                    PasswordPolicyValidator passwordValidator =
                                        (PasswordPolicyValidator) validator;
                                    errorMsg = passwordValidator.validationError
                                        (editText.getText().toString());
                                } else {
                                    errorMsg = field.errorMessages.get(validator);
                                }
                                field.showError(errorMsg);
                            } else {
                                field.clearError();
                            }
                        } else {
                            field.clearError();
                        }
                        isValid = false;
                        break;
                    } else {
                        field.clearError();
                        isValid = true;
                    }
                }
            }
            // A field that passed every check, or has no text box, gets its error display turned off
            if (isValid) {
                field.inputLayout.setErrorEnabled(false);
            }
            if (!isValid) {
                isEachFieldValidated = false;
            }
        }
        return isEachFieldValidated;
    }
}
