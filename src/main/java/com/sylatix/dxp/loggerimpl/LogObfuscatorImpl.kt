/*
 * Masks sensitive-looking text in log messages. processLogs runs three passes in a fixed order:
 * digit runs of card length, then ten-digit runs, then email addresses. Each pass scans the output
 * of the pass before it. Every pass finds matches with a regex and swaps each match for a masked
 * copy, made by maskRange or by a second regex.
 */
package com.sylatix.dxp.loggerimpl

import android.util.Log
import com.sylatix.dxp.logger.LogObfuscator
import java.util.regex.Pattern

open class LogObfuscatorImpl : LogObfuscator {

    private val tag = LogObfuscatorImpl::class.simpleName
    private val creditCardRegex = "[0-9]{11,16}"
    private val phoneRegex = "[0-9]{10}"
    private val emailRegex =
        "[\\p{L}\\p{M}_A-Za-z0-9-\\+]+(\\.[\\p{L}\\p{M}_A-Za-z0-9-]+)*@[\\p{L}\\p{M}A-Za-z0-9-]+(\\.[\\p{L}\\p{M}A-Za-z0-9]+)*(\\.[\\p{L}\\p{M}A-Za-z]{2,3})"
    private val emailMaskRegex = "(?<=.).(?=[^@]*?@)|(?:(?<=@.)|(?!^)\\G(?=[^@]*$)).(?=.*\\.)"

    private fun maskCreditCards(message: String): String {
        var maskedMessage = message
        val pattern = Pattern.compile(creditCardRegex)
        val matcher = pattern.matcher(message)

        // The matcher scans the original message while edits go to maskedMessage. replaceFirst
        // swaps the first literal occurrence that is still unmasked, so a repeated number gets
        // masked once per find. If masking throws, the error is logged and that match is left as
        // is.
        while (matcher.find()) {
            try {
                // Keeps the first digit and the last four, so 12345678901 becomes 1******8901.
                maskedMessage =
                    maskedMessage.replaceFirst(
                        matcher.group(),
                        matcher.group().maskRange(1, matcher.group().length - 4)
                    )
            } catch (e: Exception) {
                Log.e(tag, e.message)
            }
        }

        return maskedMessage
    }

    @Throws(Exception::class)
    private fun String.maskRange(fromIndex: Int, toIndex: Int, maskChar: Char = '*'): String {

        if (this == "") return ""

        val start = if (fromIndex >= 0) fromIndex else 0
        val end = if (toIndex > length) length else toIndex

        if (fromIndex > toIndex) {
            throw Exception("End index cannot be greater than start index")
        }

        // Start is clamped at 0 and end at the length. With from 1 and to 7 on an 11-character
        // string, six stars replace indices 1 to 6.
        val maskSize = end - start
        if (maskSize == 0) return this

        val mask = StringBuilder(maskSize).also { mask ->
            repeat(maskSize) { mask.append(maskChar) }
        }

        return StringBuilder().append(this.substring(0, start)).append(mask.toString())
            .append(this.substring(start + maskSize))
            .toString()
    }

    private fun maskPhoneNumbers(message: String): String {
        var maskedMessage = message
        val pattern = Pattern.compile(phoneRegex)
        val matcher = pattern.matcher(message)

        while (matcher.find()) {
            try {
                // Masks all but the last four digits, so 5551234567 becomes ******4567. Card
                // masking ran first, so starred card numbers no longer contain ten-digit runs
                // here.
                maskedMessage =
                    maskedMessage.replaceFirst(
                        matcher.group(),
                        matcher.group().maskRange(0, matcher.group().length - 4)
                    )
            } catch (e: Exception) {
                Log.e(tag, e.message)
            }
        }

        return maskedMessage
    }

    private fun maskEmails(message: String): String {
        var maskedMessage = message
        val pattern = Pattern.compile(emailRegex)
        val matcher = pattern.matcher(message)

        while (matcher.find()) {
            try {
                // Each character matched by emailMaskRegex becomes a single '*' inside the
                // address.
                maskedMessage =
                    maskedMessage.replaceFirst(
                        matcher.group(),
                        matcher.group().replace(Regex(emailMaskRegex), "*")
                    )
            } catch (e: Exception) {
                Log.e(tag, e.message)
            }
        }

        return maskedMessage
    }

    override fun processLogs(message: String): String {
        var result = message
        result = maskCreditCards(result)
        result = maskPhoneNumbers(result)
        result = maskEmails(result)

        return result
    }
}
