/*
 * Shows or clears a validation error on one text input layout or on a pair. With a secondary
 * layout, the message appears under the secondary while the primary is also put into error state.
 * The second child of each layout, if present, is made visible with an error and hidden when
 * cleared. The Validator-to-message map is stored alongside the layouts.
 */
package com.sylatix.mp.checkout;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Map;

final class ValidationErrorDisplay {
    final Map<Validator, String> errorMessages;

    final TextInputLayout inputLayout;

    private final TextInputLayout secondaryInputLayout;

    ValidationErrorDisplay(final TextInputLayout inputLayout,
    Map<Validator,String> errorMessages) {
        this.inputLayout = inputLayout; this.errorMessages = errorMessages;
        // A null secondary selects the single-layout branch in clearError and showError.
        this.secondaryInputLayout = null;
    }

    ValidationErrorDisplay(final TextInputLayout primaryInputLayout,
                           Map<Validator,String> errorMessages, TextInputLayout secondaryInputLayout) {
        inputLayout= primaryInputLayout;
        this.errorMessages = errorMessages;
        this.secondaryInputLayout=secondaryInputLayout;
    }

    final void clearError() {
        if (secondaryInputLayout != null) {
            secondaryInputLayout.setError(null);
            inputLayout.setError(null);
            if (secondaryInputLayout.getChildAt(1) != null) {
                secondaryInputLayout.getChildAt(1).setVisibility(View.GONE);
            }
            if (inputLayout.getChildAt(1) != null) {
                inputLayout.getChildAt(1).setVisibility(View.GONE);
            }
        }
        else {
            inputLayout.setError(null);

            if (inputLayout.getChildAt(1) != null) {
                inputLayout.getChildAt(1).setVisibility(View.GONE);
            }
        }
    }

    final void showError(final String message) {
        if (secondaryInputLayout != null) {
            secondaryInputLayout.setError(message);
            // A single space puts the primary layout in error state without repeating the message
            // under it.
            inputLayout.setError(" ");
            if (secondaryInputLayout.getChildAt(1) != null) {
                secondaryInputLayout.getChildAt(1).setVisibility(View.VISIBLE);
            }
            if (inputLayout.getChildAt(1) != null) {
                inputLayout.getChildAt(1).setVisibility(View.VISIBLE);
            }
        } else {
            inputLayout.setError(message);
            if (inputLayout.getChildAt(1) != null) {
                inputLayout.getChildAt(1).setVisibility(View.VISIBLE);
            }
        }

    }
}
