/*
 * Turns raw flow values into display text: installment labels, amounts parsed from strings with
 * commas or dots, amounts formatted with Turkish grouping, and masked card numbers.
 */
package com.lantefen.mobil.bexflowsdk.util;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lantefen.mobil.bexflowsdk.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FormatterUtil {

    public static String formatInstallment(Context context, @NonNull String installment, @NonNull String installmentExp, boolean useInstallmentExp) {
        int installmentInt = 0;
        try {
            installmentInt = Integer.parseInt(installment);
        } catch (NumberFormatException e) {
            Log.e(FormatterUtil.class.getSimpleName(), "INVALID INSTALLMENT AMOUNT");
        }
        // A non-numeric installment is logged and left at 0, so 0, 1 and unparseable input all
        // give the single-payment label. For example, "3" with useInstallmentExp true and an empty
        // installmentExp gives "3".
        if (installmentInt == 0 || installmentInt == 1) {
            return context.getString(R.string.bxflow_installment_1_exp);
        } else {
            return useInstallmentExp ? TextUtil.valueOrDefault(installmentExp, String.valueOf(installmentInt)) : String.valueOf(installmentInt);
        }
    }

    public static double parseAmount(@NonNull String amount, boolean forLimit) {
        double amountDouble = 0;
        // Input that does not end in a comma or dot plus exactly two digits gets ",00" appended.
        // Every separator is then stripped, leaving cents. For example, "1.250" becomes "1.250,00"
        // and then 125000; with forLimit it is divided by 100 to give 1250.0. Unparseable input
        // returns 0.
        if (!amount.matches(".*[,.][0-9]{2}"))
            amount += ",00";

        try {
            amountDouble = !forLimit ? Double.parseDouble(amount.replaceAll("[,.]", "")) : Double.parseDouble(amount.replaceAll("[,.]", "")) / 100;
        } catch (Exception e) {
            amountDouble = 0;
        }
        return amountDouble;
    }

    public static String formatAmount(Context context, double amount, boolean withCent, boolean withCurrencySymbol) {
        String amountStr = "";
        try {
            // The tr-TR symbols use '.' for grouping and ',' for decimals, so 1234.5 with cents
            // formats as "1.234,50".
            DecimalFormat formatter = new DecimalFormat(withCent ? "#,###,##0.00" : "#,###,##0", DecimalFormatSymbols.getInstance(new Locale("tr", "TR")));
            amountStr = formatter.format(amount);
        } catch (Exception e) {
            amountStr = withCent ? "0,00" : "0";
        }
        return amountStr + (withCurrencySymbol ? (" " + context.getString(R.string.bxflow_tl)) : "");
    }

    public static String maskCardNumber(String bin, String lastFourDigits) {
        bin = TextUtil.valueOrDefault(bin, "");
        lastFourDigits = TextUtil.valueOrDefault(lastFourDigits, "");
        String binMask = "XXXXXX";
        // Pads the bin with X to six characters; a longer bin is kept and only its first six
        // characters are used below. lastFourDigits must be at most four characters, or the
        // substring call throws.
        bin = bin + binMask.substring(Math.min(bin.length(), 6), 6);
        String lastFourMask = "XXXX";
        lastFourDigits = lastFourDigits + lastFourMask.substring(lastFourDigits.length(), 4);
        // Example: bin "454360" with "1234" gives "4543  60**  ****  1234". A bin starting with
        // '3', such as "378282", uses the other pattern and gives "3782  82****  *1234".
        return bin.substring(0, 4) + "  "
                + bin.substring(4, 6) + (bin.charAt(0) == '3' ? "****  *" : "**  ****  ")
                + lastFourDigits;
    }
}
