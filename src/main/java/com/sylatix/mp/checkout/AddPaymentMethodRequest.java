package com.sylatix.mp.checkout;

import java.util.List;

/**
 * The merchant app's request to add Masterpass as a payment method.
 */
public final class AddPaymentMethodRequest {
    private final String checkoutId;
    private final String merchantUserId;
    private final List<NetworkType> allowedNetworkTypes;

    public AddPaymentMethodRequest(String checkoutId, String merchantUserId, List<NetworkType> allowedNetworkTypes) {
        this.checkoutId = checkoutId;
        this.merchantUserId = merchantUserId;
        this.allowedNetworkTypes = allowedNetworkTypes;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    public String getMerchantUserId() {
        return merchantUserId;
    }

    public List<NetworkType> getAllowedNetworkTypes() {
        return allowedNetworkTypes;
    }
}
