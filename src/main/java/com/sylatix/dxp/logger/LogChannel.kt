package com.sylatix.dxp.logger

/**
 * Any implementation of logging by a developer should implement this interface.
 * The developer needs to implement the 'publish' method
 */
interface LogChannel {
    fun publish(logLevel: LogLevel, logMessage: LogMessage)
}
