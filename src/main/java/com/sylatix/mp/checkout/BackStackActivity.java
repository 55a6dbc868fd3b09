package com.sylatix.mp.checkout;

/**
 * A host activity whose fragment back stack the checkout screens can clear.
 */
interface BackStackActivity {
    void clearBackStack();
}
