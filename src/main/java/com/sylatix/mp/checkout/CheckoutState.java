/*
 * Mutable checkout session data shared by reference among checkout handlers; only the merchant
 * configuration is fixed at construction, and every other field is filled in later by its users.
 */
package com.sylatix.mp.checkout;

import java.security.PublicKey;
import java.util.List;

final class CheckoutState {
    final MasterpassMerchantConfiguration merchantConfig;
    MasterpassCheckoutRequest checkoutRequest;
    String merchantName;
    AddPaymentMethodRequest addPaymentMethodRequest;
    GlobalConfig globalConfig;
    List<CardBrandConfig> paymentCardList;
    PublicKey publicKey;
    Capability walletSelection;
    boolean hasSelectedWallet;
    UserSetup userSetup;
    int selectedWalletIndex;
    List<CountryConfig> availableWallets;
    List<String> walletIds;
    String userLocale;
    boolean isLoggedIn;
    boolean isPinRequired;
    boolean authPreferenceSelected;

    CheckoutState(MasterpassMerchantConfiguration merchantConfig) {
        // Starts at -1, a value no list index can equal; all other non-final fields keep Java
        // defaults of null or false.
        this.selectedWalletIndex = -1;
        this.merchantConfig = merchantConfig;
    }
}
