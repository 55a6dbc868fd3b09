/*
 * Holds a checkout version and user id, each bound to the same-named JSON key.
 */
package com.sylatix.mp.checkout;

final class UserCheckoutInfo
{
    @SerializedName(name = "checkoutVersion") String checkoutVersion;

    @SerializedName(name = "userId") String userId;
}
