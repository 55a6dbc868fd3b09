package com.sylatix.mp.checkout;

/**
 * What the password and PIN checkout screens hand their presenters: the wallet, the chosen card and the password.
 */
final class CheckoutViewModel {
    final String walletId;
    final String password;
    final String cardId;
    final String preferredLanguage;
    final String checkoutId;
    final MexRegistrationInfo mexRegistrationInfo;
    final boolean expressCheckoutEnabled;
    final boolean sessionFlag;
    final String publicKey;

    CheckoutViewModel(String walletId, String password, String cardId, String preferredLanguage,
                      MexRegistrationInfo mexRegistrationInfo, boolean expressCheckoutEnabled, boolean sessionFlag) {
        this(walletId, password, cardId, preferredLanguage, mexRegistrationInfo, expressCheckoutEnabled, sessionFlag, null);
    }

    CheckoutViewModel(String walletId, String cardId, String preferredLanguage, MexRegistrationInfo mexRegistrationInfo,
                      String publicKey) {
        this(walletId, null, cardId, preferredLanguage, mexRegistrationInfo, false, false, publicKey);
    }

    private CheckoutViewModel(String walletId, String password, String cardId, String preferredLanguage,
                              MexRegistrationInfo mexRegistrationInfo, boolean expressCheckoutEnabled, boolean sessionFlag,
                              String publicKey) {
        this.walletId = walletId;
        this.password = password;
        this.cardId = cardId;
        this.preferredLanguage = preferredLanguage;
        this.mexRegistrationInfo = mexRegistrationInfo;
        this.checkoutId = mexRegistrationInfo != null ? mexRegistrationInfo.checkoutId : null;
        this.expressCheckoutEnabled = expressCheckoutEnabled;
        this.sessionFlag = sessionFlag;
        this.publicKey = publicKey;
    }
}
