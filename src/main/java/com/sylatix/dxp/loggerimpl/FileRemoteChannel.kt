/*
 * Buffers log lines in a local file and uploads them over HTTP. publish runs each message through
 * the decorators, prefixes the level and tag, and appends it as one line. Once the file reaches
 * maxFileSize kilobytes or the level is CRASH, publish posts the whole file to
 * remoteLoggingAPIURL. When a response arrives, the file is rewritten to keep only the text
 * appended after that snapshot was taken. forcePush sends one decorated message straight away
 * without touching the file.
 */
package com.sylatix.dxp.loggerimpl

import android.content.Context
import android.util.Log
import com.sylatix.dxp.httptoolkit.HttpRequestImpl
import com.sylatix.dxp.httptoolkit.HttpCallback
import com.sylatix.dxp.httptoolkit.HttpError
import com.sylatix.dxp.httptoolkit.HttpResponse
import com.sylatix.dxp.httptoolkitimpl.net.DefaultHttpConfiguration
import com.sylatix.dxp.httptoolkitimpl.net.NetworkManagerImpl
import com.sylatix.dxp.logger.LogLevel
import com.sylatix.dxp.logger.LogMessage
import com.sylatix.dxp.logger.MessageDecorator
import com.sylatix.dxp.logger.RemoteLogChannel
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter

/**
 * Remote logger file based imeplementation.
 */
open class FileRemoteChannel(
    protected var filePath: String,
    protected var maxFileSize: Long = 10L, // 10KB
    protected var context: Context?,
    protected var remoteLoggingAPIURL: String
) : RemoteLogChannel {

    private val logTag = FileRemoteChannel::class.simpleName
    protected var decorators: List<MessageDecorator> = mutableListOf()

    /**
     * Stores the given list reference as the decorator list, which every later publish or
     * forcePush call reads.
     */
    open fun setMessageDecorators(messageDecorators: List<MessageDecorator>) {
        decorators = messageDecorators
    }

    /**
     * Send batch of logs to the remote server
     */
    protected fun callRemoteLoggingAPI(logMessage: String, onSent: (() -> Unit)? = null) {

        // The network manager is fetched and initialised with a default configuration on every
        // call, before the POST is queued.
        val httpConfig =
            DefaultHttpConfiguration.Builder().build()
        val networkManagerImpl = NetworkManagerImpl.getInstance(context)
        networkManagerImpl.initNetworkManager(httpConfig)

        val httpRequest = HttpRequestImpl.Builder()
            .setUrl(remoteLoggingAPIURL)
            .setMethod("POST")
            .setBody(logMessage.toByteArray())
            .build()

        networkManagerImpl.executeAsyncRequest(httpRequest, object : HttpCallback {
            // On error onSent is not invoked, so publish leaves the file untouched and the same
            // lines go out again with the next upload.
            override fun onError(error: HttpError?) {
                Log.e(logTag, error?.message.toString())
            }

            override fun onResponse(response: HttpResponse?) {
                // The response body is not used
                response?.responseBody?.toString()
                // Called for every response regardless of its content, which is what lets publish
                // trim the file.
                onSent?.invoke()
            }

        })
    }

    /**
     * Force push the log message to the remote server
     *
     * @param logMessage
     */
    open fun forcePush(logMessage: LogMessage) {
        // Skips the file and the level and tag prefix, so the request body holds only the
        // decorated message text.
        callRemoteLoggingAPI(formatMessage(logMessage.message))
    }

    protected fun formatMessage(message: String): String {
        var formattedMessage = message

        // Decorators apply in list order, each taking the previous output: with [A, B] the result
        // is B.format(A.format(message)), and an empty list returns the message unchanged.
        if(decorators.isNotEmpty()) {
            decorators.forEach {
                formattedMessage = it.format(formattedMessage)
            }
        }

        return formattedMessage
    }

    /**
     * Log public implementation.
     * Once log file size reaches max size or loglevel is crash then a call is made to call remote loggin api
     * to dumps logs to remote server
     *
     * @param logLevel
     * @param logMessage
     */
    override fun publish(logLevel: LogLevel, logMessage: LogMessage) {
        // The caller's LogMessage is changed in place, even when filePath is empty and nothing is
        // written.
        logMessage.message = formatMessage(logMessage.message)
        if (filePath.isEmpty()) return

        var logFile = File(filePath)
        if (!logFile.exists()) {
            try {
                logFile.createNewFile()
                Log.i(logTag, "Log file created.")
            } catch (e: Exception) {
                Log.e(logTag, "Error while trying to create log file")
                Log.e(logTag, e.message)
                return
            }
        }

        // Produces lines such as ERROR,Net:text, built after the decorators have already run.
        logMessage.message = logLevel.toString() + "," + logMessage.tag + ":" + logMessage.message
        writeLogsToFile(logFile, logMessage)
        val isCrash = logLevel == LogLevel.CRASH

        // Size is compared in whole kilobytes: with the default maxFileSize of 10, a 10,239 byte
        // file gives 9 and waits, while 10,240 bytes gives 10 and triggers an upload.
        if (logFile.length() / 1024 >= maxFileSize || isCrash) {
            val sentLogs = logFile.readText()
            // the file is emptied once the server has taken the logs, keeping what was written meanwhile
            callRemoteLoggingAPI(sentLogs) {
                // Lines appended while the request was pending remain after the sent snapshot is
                // stripped, and the file is overwritten, not appended, with only those lines.
                val unsentLogs = logFile.readText().removePrefix(sentLogs)
                val bufferedWriter = BufferedWriter(
                    OutputStreamWriter(
                        FileOutputStream(logFile),
                        Charsets.UTF_8
                    )
                )
                val printWriter = PrintWriter(bufferedWriter)
                printWriter.write(unsentLogs)
                printWriter.close()
            }
        }
    }

    /**
     * Write to file.
     *
     * @param logFile
     * @param logMessage
     */
    protected fun writeLogsToFile(logFile: File, logMessage: LogMessage) {
        // Opens the file in append mode so earlier lines survive, and each call adds the message
        // followed by a line separator.
        val bufferedWriter = BufferedWriter(
            OutputStreamWriter(
                FileOutputStream(logFile, true),
                Charsets.UTF_8
            )
        )

        bufferedWriter.append(logMessage.message)
        bufferedWriter.newLine()
        bufferedWriter.close()
    }


}
