/*
 * Static helpers that turn a result Bundle into a CheckoutOutcome, join a request's allowed
 * network types into one lowercase comma-separated string, and strip three wallet keys from an
 * extras Bundle.
 */
package com.sylatix.mp.checkout;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.List;

public final class CheckoutUtil {

    private CheckoutUtil() {

    }

    @NonNull
    static CheckoutOutcome toCheckoutOutcome(@NonNull final Bundle bundle) {
        // A missing cancel flag reads as false and a missing error as null.
        return new CheckoutOutcome(bundle.getBoolean("cancelCheckout"),
            (WalletCheckoutError)bundle.getParcelable("cancelCheckoutWithError"));
    }

    static String joinAllowedNetworkTypes(MasterpassCheckoutRequest checkoutRequest) {
        List<NetworkType> allowedNetworkTypes = checkoutRequest.getAllowedNetworkTypes();

        StringBuilder stringBuilder = new StringBuilder();

        // Every type but the last gets a trailing comma, so the list must hold at least one type
        // or the final get throws.
        for(int i = 0; i < allowedNetworkTypes.size() - 1; i++) {
            NetworkType networkType = allowedNetworkTypes.get(i);
            stringBuilder.append(networkType.getNetworkType());
            stringBuilder.append(",");
        }

        stringBuilder.append(allowedNetworkTypes.get(allowedNetworkTypes.size() - 1)
            .getNetworkType());

        String allowedNetworkTypesString = stringBuilder.toString();

        // network types are passed on in lowercase
        return allowedNetworkTypesString.toLowerCase();
    }

    static Bundle removeWalletExtras(final Bundle extras) {
        extras.remove("WalletLocale");
        extras.remove("WalletId");
        extras.remove("TransactionCardBrand");
        // The same Bundle is changed in place and returned.
        return extras;
    }
}
