package com.sylatix.mp.checkout;

import java.io.Serializable;

/**
 * The checkout and merchant details handed to the MEX activities (extra REGISTRATION_BUNDLE_EXTRA).
 */
final class MexRegistrationInfo implements Serializable {
    final String checkoutId;
    final String merchantUserId;
    final String merchantName;
    final String language;
    final String country;
    final String locale;
    final String merchantConfigName;
    final String countryCode;
    final String email;
    final String phoneNumber;

    private MexRegistrationInfo(Builder builder) {
        checkoutId = builder.checkoutId;
        merchantUserId = builder.merchantUserId;
        merchantName = builder.merchantName;
        language = builder.language;
        country = builder.country;
        locale = builder.locale;
        merchantConfigName = builder.merchantConfigName;
        countryCode = builder.countryCode;
        email = builder.email;
        phoneNumber = builder.phoneNumber;
    }

    static final class Builder {
        String checkoutId;
        String merchantUserId;
        String merchantName;
        String language;
        String country;
        String locale;
        String merchantConfigName;
        String countryCode;
        String email;
        String phoneNumber;

        MexRegistrationInfo build() {
            return new MexRegistrationInfo(this);
        }
    }
}
