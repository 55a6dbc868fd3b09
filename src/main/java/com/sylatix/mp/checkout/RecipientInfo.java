/*
 * Holds a masked recipient string mapped to the JSON key maskedRecipient.
 */
package com.sylatix.mp.checkout;

class RecipientInfo {

    @SerializedName(name = "maskedRecipient")
    String maskedRecipient;
}
