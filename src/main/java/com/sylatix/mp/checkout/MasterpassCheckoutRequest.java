package com.sylatix.mp.checkout;

import com.sylatix.mp.merchant.model.AmountModel;

import java.util.List;
import java.util.Map;

/**
 * The merchant app's checkout request.
 */
public final class MasterpassCheckoutRequest {
    private final String checkoutId;
    private final String cartId;
    private final AmountModel amount;
    private final String merchantUserId;
    private final String callBackUrl;
    private final boolean suppress3Ds;
    private final boolean shippingRequired;
    private final List<NetworkType> allowedNetworkTypes;
    private final Map<String, Object> extensionPoint;

    private MasterpassCheckoutRequest(Builder builder) {
        checkoutId = builder.checkoutId;
        cartId = builder.cartId;
        amount = builder.amount;
        merchantUserId = builder.merchantUserId;
        callBackUrl = builder.callBackUrl;
        suppress3Ds = builder.suppress3Ds;
        shippingRequired = builder.shippingRequired;
        allowedNetworkTypes = builder.allowedNetworkTypes;
        extensionPoint = builder.extensionPoint;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    public String getCartId() {
        return cartId;
    }

    public AmountModel getAmount() {
        return amount;
    }

    public String getMerchantUserId() {
        return merchantUserId;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public boolean isSuppress3Ds() {
        return suppress3Ds;
    }

    public boolean isShippingRequired() {
        return shippingRequired;
    }

    public List<NetworkType> getAllowedNetworkTypes() {
        return allowedNetworkTypes;
    }

    public Map<String, Object> getExtensionPoint() {
        return extensionPoint;
    }

    public static final class Builder {
        private String checkoutId;
        private String cartId;
        private AmountModel amount;
        private String merchantUserId;
        private String callBackUrl;
        private boolean suppress3Ds;
        private boolean shippingRequired;
        private List<NetworkType> allowedNetworkTypes;
        private Map<String, Object> extensionPoint;

        public Builder checkoutId(String checkoutId) {
            this.checkoutId = checkoutId;
            return this;
        }

        public Builder cartId(String cartId) {
            this.cartId = cartId;
            return this;
        }

        public Builder amount(AmountModel amount) {
            this.amount = amount;
            return this;
        }

        public Builder merchantUserId(String merchantUserId) {
            this.merchantUserId = merchantUserId;
            return this;
        }

        public Builder callBackUrl(String callBackUrl) {
            this.callBackUrl = callBackUrl;
            return this;
        }

        public Builder suppress3Ds(boolean suppress3Ds) {
            this.suppress3Ds = suppress3Ds;
            return this;
        }

        public Builder shippingRequired(boolean shippingRequired) {
            this.shippingRequired = shippingRequired;
            return this;
        }

        public Builder allowedNetworkTypes(List<NetworkType> allowedNetworkTypes) {
            this.allowedNetworkTypes = allowedNetworkTypes;
            return this;
        }

        public Builder extensionPoint(Map<String, Object> extensionPoint) {
            this.extensionPoint = extensionPoint;
            return this;
        }

        public MasterpassCheckoutRequest build() {
            return new MasterpassCheckoutRequest(this);
        }
    }
}
