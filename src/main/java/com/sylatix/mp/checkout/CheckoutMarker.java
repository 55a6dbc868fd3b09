/*
 * Declares an empty interface; implementing it adds no methods.
 */
package com.sylatix.mp.checkout;

interface CheckoutMarker {
}
