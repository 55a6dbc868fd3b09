package com.sylatix.mp.checkout;

import androidx.annotation.Keep;

/**
 * National id rules of a country.
 */
@Keep
class NationalIdProperties {
}
