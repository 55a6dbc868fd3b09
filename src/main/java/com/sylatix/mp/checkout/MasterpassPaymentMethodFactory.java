/*
 * Builds a Masterpass payment method from a profile ID and an account number. It decodes the icon
 * through the merchant context held by the SDK singleton, so that session must already hold a
 * merchant config.
 */
package com.sylatix.mp.checkout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.sylatix.mp.checkout.merchant.R;

final class MasterpassPaymentMethodFactory
{

    static MasterpassPaymentMethod createPaymentMethod(@Nullable String profileId, @Nullable String accountNumber)
    {
        Bitmap icon = BitmapFactory.decodeResource(MasterpassSdk.getInstance().sessionData.merchantConfig.getContext().getResources(), R.drawable.icon_masterpass);

        String maskedAccountNumber;

        if (accountNumber == null)
        {
            maskedAccountNumber = "";
        }
        else
        {
            // For example, "1234567890" becomes "***7890"; an account number with fewer than four
            // characters makes substring throw.
            maskedAccountNumber = "***" + accountNumber.substring(accountNumber.length() - 4, accountNumber.length());
        }

        return new MasterpassPaymentMethod(icon, "101", "Masterpass", profileId, maskedAccountNumber);
    }
}
