package com.sylatix.mp.checkout;

import android.os.Bundle;

/**
 * Link in a chain of checkout starters.
 */
abstract class CheckoutStarter {
    CheckoutStarter next;

    abstract void start(String checkoutType, CompletionCallback checkoutCompletionCallback, Bundle bundle);
}
