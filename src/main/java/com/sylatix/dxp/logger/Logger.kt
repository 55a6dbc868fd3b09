package com.sylatix.dxp.logger

/**
 * This interface can be exposed to upper layers for providing logging.
 */
interface Logger {
    fun e(logMessage: LogMessage)
    fun i(logMessage: LogMessage)
    fun setLogChannels(channels: List<LogChannel>)
}
