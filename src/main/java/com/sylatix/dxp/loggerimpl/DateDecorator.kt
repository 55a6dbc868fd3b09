package com.sylatix.dxp.loggerimpl

import com.sylatix.dxp.logger.MessageDecorator
import java.util.Calendar

/**
 * Sample decorator to prepend date and timezone details to logs
 *
 * @constructor Create empty Date decorator
 */
open class DateDecorator: MessageDecorator {
    override fun format(logMsg: String): String {
        val calendar = Calendar.getInstance()
        val timeZone = calendar.timeZone
        return "Timezone: ${timeZone.displayName} DateTime in milliseconds: ${calendar.time} $logMsg"
    }
}
