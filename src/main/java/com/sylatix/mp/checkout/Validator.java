/*
 * Declares a single check that accepts or rejects a string.
 */
package com.sylatix.mp.checkout;

interface Validator {
    boolean validate(String str);
}
