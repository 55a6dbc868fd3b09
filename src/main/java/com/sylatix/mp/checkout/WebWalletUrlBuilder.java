package com.sylatix.mp.checkout;

import android.net.Uri;

import java.util.Map;

class WebWalletUrlBuilder {

    final private static String TAG = "cz";

    private WebWalletUrlBuilder() {
    }

    /**
     * Index 0 gives the pairing URL with only user and checkout ids; any other index gives the web
     * checkout URL with cart, amount, merchant and flow parameters.
     */
    static String buildWebWalletUrl(final CheckoutState sessionData, final MasterpassMerchantConfiguration config,
                                    final MasterpassCheckoutRequest request) {
        final String baseEndpoint = SwitchManager.getApiBaseUrl(config.getEnvironment());
        final Uri.Builder uriBuilder = new Uri.Builder();
        if (sessionData.selectedWalletIndex == 0) {
            // generate pairing url
            uriBuilder.encodedPath(baseEndpoint + "/routing/v2/mobileapi/pairing");
            uriBuilder.appendQueryParameter("userId", request.getMerchantUserId());
            uriBuilder.appendQueryParameter("checkoutId", request.getCheckoutId());
        } else {
            // append params to form web wallet url
            uriBuilder.encodedPath(baseEndpoint + "/routing/v2/mobileapi/web-checkout");
            uriBuilder.appendQueryParameter("allowedCardTypes", CheckoutUtil.joinAllowedNetworkTypes(request));
            uriBuilder.appendQueryParameter("cartId", request.getCartId());

            uriBuilder.appendQueryParameter("currency", request.getAmount().getCurrencyCode());
            // The total is in minor units: 1999 becomes "19.99" and 1000 becomes "10.0".
            double totalAmount = request.getAmount().getTotal() / 100d;
            uriBuilder.appendQueryParameter("amount", Double.toString(totalAmount));
            // Merchant name and country come from the SDK singleton's session, not from the config
            // passed in.
            uriBuilder.appendQueryParameter("merchantName", MasterpassSdk.getInstance().sessionData.merchantConfig.getMerchantName());
            uriBuilder.appendQueryParameter("merchantCountryCode", MasterpassSdk.getInstance().sessionData.merchantConfig.getMerchantCountryCode());
            uriBuilder.appendQueryParameter("supress3ds", String.valueOf(request.isSuppress3Ds()));
            uriBuilder.appendQueryParameter("checkoutId", request.getCheckoutId());
            // Inverted on purpose: a request that needs no shipping sends
            // suppressShippingAddress=true.
            uriBuilder.appendQueryParameter("suppressShippingAddress", String.valueOf(!request.isShippingRequired()));
            uriBuilder.appendQueryParameter("locale", sessionData.merchantConfig.getLocale().toString());
            // set session data flow
            if (sessionData.walletSelection.isEnabled(Capability.CapabilityType.EXPRESS_PAIRING)
                    && sessionData.merchantConfig.isExpressCheckoutEnabled()) {
                addFlowParams(request, 1, uriBuilder);
            } else {
                addFlowParams(request, sessionData.selectedWalletIndex, uriBuilder);
            }
            // add extensions to the web wallet url
            appendExtensionParams(request.getExtensionPoint(), uriBuilder);
        }

        return uriBuilder.toString();
    }

    /**
     * 0 adds flow=connect, 1 adds requestPairing with the user id, and any other index adds
     * nothing.
     */
    private static void addFlowParams(MasterpassCheckoutRequest request, int selectedWalletIndex, Uri.Builder builder) {
        switch (selectedWalletIndex) {
            case 0:
                builder.appendQueryParameter("flow", "connect");
                break;
            case 1:
                builder.appendQueryParameter("requestPairing", "true");
                builder.appendQueryParameter("userId", request.getMerchantUserId());
                break;
            case 2:
            default:
                break;
        }

    }

    /**
     * Extensions are appended last and do not replace earlier parameters, so a shared key appears
     * twice; a null value is sent as "null".
     */
    private static void appendExtensionParams(final Map<String, Object> extensionParams, final Uri.Builder uriBuilder) {
        if (extensionParams != null && !extensionParams.isEmpty()) {
            for (Map.Entry<String, Object> extension : extensionParams.entrySet()) {
                uriBuilder.appendQueryParameter(extension.getKey(), String.valueOf(extension.getValue()));
            }
        }
    }


}
