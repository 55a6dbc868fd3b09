package com.sylatix.mp.checkout;

/**
 * Validates a sign-in account of one type: an input that is all digits is a phone number, anything else an e-mail.
 * An input of the other type passes, as another validator checks it.
 */
final class AccountCredentialValidator implements Validator {
    private final Validator numbersValidator;
    private Validator credentialValidator;
    private final String accountType;

    AccountCredentialValidator(Validator numbersValidator, Validator credentialValidator, String accountType) {
        this.numbersValidator = numbersValidator;
        this.credentialValidator = credentialValidator;
        this.accountType = accountType;
    }

    String getAccountType(String account) {
        return numbersValidator.validate(account) ? "phone" : "email";
    }

    void setCredentialValidator(Validator credentialValidator) {
        this.credentialValidator = credentialValidator;
    }

    @Override
    public boolean validate(String account) {
        return !accountType.equals(getAccountType(account)) || credentialValidator.validate(account);
    }
}
