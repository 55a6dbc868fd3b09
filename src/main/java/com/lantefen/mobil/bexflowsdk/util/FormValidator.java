package com.lantefen.mobil.bexflowsdk.util;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.lantefen.mobil.bexflowsdk.R;

/**
 * Checks the fields of the register and reset password forms; a field that fails shows its message on its layout.
 */
public class FormValidator {

    public static boolean isValidUserName(String userName) {
        return !TextUtil.isEmptyString(userName) && Patterns.EMAIL_ADDRESS.matcher(userName).matches();
    }

    public static boolean validateUserName(Context context, EditText input, TextInputLayout layout) {
        return check(context, isValidUserName(text(input)), layout, R.string.bxflow_validator_message_user_name_non_valid);
    }

    public static boolean validatePassword(Context context, EditText input, TextInputLayout layout) {
        return check(context, text(input).length() >= 6, layout, R.string.bxflow_validator_message_password_non_valid);
    }

    public static boolean validateCustomerNo(Context context, EditText input, TextInputLayout layout) {
        return check(context, text(input).matches("[0-9]{1,20}"), layout, R.string.bxflow_validator_message_customer_no_non_valid);
    }

    public static boolean validateIdentityNo(Context context, EditText input, TextInputLayout layout) {
        return check(context, isIdentityNo(text(input)), layout, R.string.bxflow_validator_message_turkish_identity_no_non_valid);
    }

    /** A phone as the register form formats it, "(5xx) xxx xx xx". */
    public static boolean validatePhone(Context context, EditText input, TextInputLayout layout) {
        return check(context, text(input).replaceAll("[() ]", "").matches("5[0-9]{9}"), layout, R.string.bxflow_validator_message_phone_non_valid);
    }

    public static boolean validateInput(Context context, EditText input, TextInputLayout layout) {
        return check(context, text(input).trim().length() > 0, layout, R.string.bxflow_validator_message_empty);
    }

    /** Turkish identity number: 11 digits, no leading zero, digits 10 and 11 are its check digits. */
    private static boolean isIdentityNo(String no) {
        if (!no.matches("[1-9][0-9]{10}"))
            return false;
        int odd = 0, even = 0;
        for (int i = 0; i < 9; i++) {
            if (i % 2 == 0) odd += no.charAt(i) - '0';
            else even += no.charAt(i) - '0';
        }
        int tenth = ((odd * 7 - even) % 10 + 10) % 10;
        int eleventh = (odd + even + tenth) % 10;
        return no.charAt(9) - '0' == tenth && no.charAt(10) - '0' == eleventh;
    }

    private static String text(EditText input) {
        return input.getText() == null ? "" : input.getText().toString();
    }

    private static boolean check(Context context, boolean valid, TextInputLayout layout, int messageId) {
        if (!valid) {
            layout.setErrorEnabled(true);
            layout.setError(context.getString(messageId));
        } else {
            layout.setError(null);
            layout.setErrorEnabled(false);
        }
        return valid;
    }
}
