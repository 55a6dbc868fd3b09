/*
 * Handles the MEX_UNRECOGNIZED_CHECKOUT flow as one link in a chain of CheckoutStarter handlers.
 * It builds registration info from the shared CheckoutState, the merchant locale, and either the
 * SDK session's checkout request or the add-payment-method request. It then launches
 * MexUnrecognizedActivity with that info and reports completion, while any other flow name is
 * passed on to the next handler if one is set.
 */
package com.sylatix.mp.checkout;

import android.content.Intent;
import android.os.Bundle;

import java.util.Locale;

class MexUnrecognizedForwarder extends CheckoutStarter {
    /**
     * The global constant reference to the Class' name which easily be used around the class.
     */
    private static final String TAG = "dn";
    private CheckoutState checkoutState;

    MexUnrecognizedForwarder(CheckoutState checkoutState) {
        this.checkoutState = checkoutState;
    }

    @Override
    final void start(String flow, CompletionCallback listener, Bundle bundle) {
        if ("MEX_UNRECOGNIZED_CHECKOUT".equals(flow)) {
            MexRegistrationInfo.Builder info = new MexRegistrationInfo.Builder();
            Locale locale = checkoutState.merchantConfig.getLocale();

            Intent intent = new Intent(checkoutState.merchantConfig.getContext(), MexUnrecognizedActivity.class);

            // Bundle.getBoolean returns false for a missing key, so a bundle without the flag
            // takes the plain checkout path using the SDK session's request.
            if (!bundle.getBoolean("paymentMethod")) {
                MasterpassCheckoutRequest request = MasterpassSdk.getInstance().sessionData.checkoutRequest;
                info.checkoutId = request.getCheckoutId();
                info.merchantUserId = request.getMerchantUserId();
            } else {
                // The flag is copied onto the intent so the launched activity sees the same mode;
                // this path sets no merchant user id.
                intent.putExtra("paymentMethod", true);
                info.checkoutId = checkoutState.addPaymentMethodRequest.getCheckoutId();
            }

            info.merchantName = checkoutState.merchantName;
            info.language = locale.getLanguage();
            info.country = locale.getCountry();
            info.locale = locale.toString();
            info.merchantConfigName = checkoutState.merchantConfig.getMerchantName();
            // countryCode and country both take the locale's country, so a locale of en_US gives
            // US for each and "en_US" for locale.
            info.countryCode = locale.getCountry();

            // Email and phone are prefilled only when user setup data exists; otherwise they keep
            // the builder's defaults.
            if (checkoutState.userSetup != null) {
                info.email = checkoutState.userSetup.email;
                info.phoneNumber = checkoutState.userSetup.phoneNumber;
            }

            intent.putExtra("REGISTRATION_BUNDLE_EXTRA", info.build());
            // NEW_TASK lets startActivity work from a context that is not an Activity; CLEAR_TOP
            // removes activities above an existing instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            checkoutState.merchantConfig.getContext().startActivity(intent);

            // Completion is reported as soon as the launch is requested, not when the activity
            // finishes.
            listener.onComplete();
        } else if (next != null) {
            next.start(flow, listener, bundle);
        }
    }
}
