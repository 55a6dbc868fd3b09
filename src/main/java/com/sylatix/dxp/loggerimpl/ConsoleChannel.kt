/*
 * Publishes a log message to the Android log: the registered decorators rewrite the text in turn,
 * the result is stored back into the message, and the level picks which Log call runs.
 */
package com.sylatix.dxp.loggerimpl

import android.util.Log
import com.sylatix.dxp.logger.LogChannel
import com.sylatix.dxp.logger.LogLevel
import com.sylatix.dxp.logger.LogMessage
import com.sylatix.dxp.logger.MessageDecorator

/**
 * LogChannel imeplementatoin to log data into a console.
 *
 * @constructor Create empty Console channel
 */
open class ConsoleChannel : LogChannel {

    private var messageDecorators: List<MessageDecorator> = mutableListOf()

    override fun publish(logLevel: LogLevel, logMessage: LogMessage) {
        // Decorators chain in list order, each formatting the output of the one before it.
        var message = logMessage.message
        if(messageDecorators.isNotEmpty()) {
            messageDecorators.forEach {
                message = it.format(message)
            }
        }
        // Writing back mutates the shared LogMessage, so channels that publish after this one see
        // the decorated text.
        logMessage.message = message

        when (logLevel) {
            // Verbose and debug messages are not printed to the console
            LogLevel.VERBOSE -> logMessage.tag
            LogLevel.DEBUG -> logMessage.tag
            LogLevel.INFO -> Log.i(logMessage.tag, message)
            LogLevel.WARNING -> Log.w(logMessage.tag, message)
            LogLevel.ERROR -> Log.e(logMessage.tag, message)
            LogLevel.CRASH -> Log.wtf(logMessage.tag, message)
        }

    }

    open fun setMessageDecorators(messageDecorators: List<MessageDecorator>) {
        this.messageDecorators = messageDecorators
    }
}
