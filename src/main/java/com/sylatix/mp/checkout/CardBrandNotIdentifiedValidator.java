/*
 * Validator whose check rejects every card number, whatever its content.
 */
package com.sylatix.mp.checkout;

public class CardBrandNotIdentifiedValidator implements Validator {

    CardBrandNotIdentifiedValidator() {
    }

    @Override
    public boolean validate(final String cardNumber) {
        return false;
    }
}
