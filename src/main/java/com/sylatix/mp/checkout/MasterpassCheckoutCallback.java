package com.sylatix.mp.checkout;

import android.os.Bundle;

/**
 * Supplies the checkout request of the merchant app and receives the checkout result.
 */
public interface MasterpassCheckoutCallback {
    MasterpassCheckoutRequest getCheckoutRequest();

    void onCheckoutComplete(Bundle bundle);

    void onCheckoutError(MasterpassError error);
}
