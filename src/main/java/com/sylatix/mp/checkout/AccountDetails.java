package com.sylatix.mp.checkout;

/**
 * The signed-in wallet account as stored in Mex.db.
 */
final class AccountDetails {
    final String walletId;
    final String walletName;
    final String signInUrl;
    final String forgotPasswordUrl;
    final String logoUrl;
    final String checkoutUrl;
    final String maskedUserName;

    AccountDetails(String walletId, String walletName, String signInUrl, String forgotPasswordUrl, String logoUrl,
                   String checkoutUrl, String maskedUserName) {
        this.walletId = walletId;
        this.walletName = walletName;
        this.signInUrl = signInUrl;
        this.forgotPasswordUrl = forgotPasswordUrl;
        this.logoUrl = logoUrl;
        this.checkoutUrl = checkoutUrl;
        this.maskedUserName = maskedUserName;
    }
}
