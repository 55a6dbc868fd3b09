package com.sylatix.dxp.loggerimpl

import com.sylatix.dxp.logger.LogChannel
import com.sylatix.dxp.logger.LogLevel
import com.sylatix.dxp.logger.LogMessage
import com.sylatix.dxp.logger.LogObfuscator
import com.sylatix.dxp.logger.Logger

open class LoggerImpl private constructor() : Logger {

    private var logObfuscator: LogObfuscator? = null
    private var logLevel = LogLevel.VERBOSE
    private var enabled = true

    private var logChannels: List<LogChannel> = mutableListOf()

    private fun dispatch(level: LogLevel, logMessage: LogMessage) {


        var canDispatch = false

        // A message passes when its level is at or above the threshold, in the order VERBOSE,
        // DEBUG, INFO, WARNING, ERROR, CRASH. With the threshold at WARNING, d is dropped while e
        // and c pass.
        when (logLevel) {
            LogLevel.VERBOSE -> {
                canDispatch = true
            }
            LogLevel.DEBUG -> {
                if (LogLevel.DEBUG == level || LogLevel.INFO == level || LogLevel.WARNING == level || LogLevel.ERROR == level || LogLevel.CRASH == level) canDispatch =
                    true
            }
            LogLevel.INFO -> {
                if (LogLevel.INFO == level || LogLevel.WARNING == level || LogLevel.ERROR == level || LogLevel.CRASH == level) canDispatch =
                    true
            }
            LogLevel.WARNING -> {
                if (LogLevel.WARNING == level || LogLevel.ERROR == level || LogLevel.CRASH == level) canDispatch = true
            }
            LogLevel.ERROR -> {
                if (LogLevel.ERROR == level || LogLevel.CRASH == level) canDispatch = true
            }
            LogLevel.CRASH -> {
                if (LogLevel.CRASH == level) canDispatch = true
            }
        }

        if (canDispatch && enabled) {
            logObfuscator?.let {
                // Masking overwrites the caller's LogMessage before any channel sees it.
                logMessage.message = it.processLogs(logMessage.message)
            }
            if (logChannels.isNotEmpty()) {
                logChannels.forEach {

                    // All channels share one LogMessage object, so any text a channel writes back
                    // is what the next channel receives.
                    it.publish(level, logMessage)
                }
            }
        }
    }

    open fun v(logMessage: LogMessage) {
        dispatch(LogLevel.VERBOSE, logMessage)
    }

    open fun d(logMessage: LogMessage) {
        dispatch(LogLevel.DEBUG, logMessage)
    }

    override fun i(logMessage: LogMessage) {
        dispatch(LogLevel.INFO, logMessage)
    }

    open fun w(logMessage: LogMessage) {
        dispatch(LogLevel.WARNING, logMessage)
    }

    override fun e(logMessage: LogMessage) {
        dispatch(LogLevel.ERROR, logMessage)
    }

    open fun c(logMessage: LogMessage) {
        dispatch(LogLevel.CRASH, logMessage)
    }

    open fun getLogChannels(): List<LogChannel>? {
        return logChannels
    }

    override fun setLogChannels(channels: List<LogChannel>) {
        logChannels = channels
    }

    open fun isEnable(): Boolean {
        return enabled
    }

    open fun setEnable(isEnable: Boolean) {
        enabled = isEnable
    }

    open fun setLogLevel(logLevel: LogLevel) {
        this.logLevel = logLevel
    }

    open fun setLogObfuscator(logObfuscator: LogObfuscator) {
        this.logObfuscator = logObfuscator
    }


    companion object {
        /**
         * The private constructor leaves this as the only instance, and its getter is
         * synchronized.
         */
        @get:Synchronized
        val instance = LoggerImpl()
    }
}
