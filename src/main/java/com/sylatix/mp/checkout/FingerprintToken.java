/*
 * Holds a fingerprint long-lived token with its threshold and expiry given in days, and turns
 * those day counts into absolute times.
 */
package com.sylatix.mp.checkout;

import java.util.Calendar;

/**
 * The value object class containing the encryptedLongLiveToken, thresholdTimeInDays
 * and the expiry time in days for the fingerprint authentication.
 */
final class FingerprintToken {
    @SerializedName(name = "encryptedLongLivedToken")
    String encryptedLongLivedToken;
    String thresholdTime;
    String expiryTime;
    @SerializedName(name = "thresholdTimeInDays")
    private String thresholdTimeInDays;
    @SerializedName(name = "expiryTimeInDays")
    private String expiryTimeInDays;

    /**
     * Each time is now plus the day count, as epoch milliseconds in a string; e.g. "7" gives the
     * instant seven days ahead. Both day fields must hold integers, since parseInt throws
     * otherwise.
     */
    final void computeTimes() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(this.thresholdTimeInDays));
        thresholdTime = String.valueOf(calendar.getTimeInMillis());

        calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(this.expiryTimeInDays));
        expiryTime = String.valueOf(calendar.getTimeInMillis());
    }
}
