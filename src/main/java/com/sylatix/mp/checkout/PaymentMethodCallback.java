package com.sylatix.mp.checkout;

/**
 * Callback to provide values for adding a payment method.
 *
 */
public interface PaymentMethodCallback {
    /**
     * Requests a masterpass payment method to be added.
     *
     * @return the request for the payment method to add
     */
    public AddPaymentMethodRequest getPaymentMethodRequest();

    /**
     * Callback called when the one of the payment methods added.
     */
    public void onPaymentMethodAdded(MasterpassPaymentMethod paymentMethod);

    /**
     * Called if adding a payment method has resulted in an error.
     */
    public void onFailure(MasterpassError error);
}
