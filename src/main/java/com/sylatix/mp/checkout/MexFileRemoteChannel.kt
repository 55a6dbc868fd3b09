/*
 * Appends each published log message as one JSON line to a private app file, then checks whether
 * the file should be pushed. A push happens when the file reaches maxFileSize in kilobytes or when
 * the PUSH_LOG_STATUS flag in settings is true. In that case buildLogPayload reads every line back
 * into a JSON array, and postLogs sends it as a POST request. On success, postLogs clears the flag
 * and empties the file. publish assigns logFile, and postLogs' success handler reads it, so a
 * publish must have run before that handler fires.
 */
package com.sylatix.mp.checkout

import android.content.Context
import android.util.Log
import com.sylatix.dxp.logger.LogLevel
import com.sylatix.dxp.logger.LogMessage
import com.sylatix.dxp.loggerimpl.FileRemoteChannel
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Extend FileRemoteChannel and implement remote channels to save log messages to file
open class MexFileRemoteChannel(tag: String,
                                maxFileSize: Long,
                                context: Context,
                                filePath: String,
                                private val settings: ConfigStore,
  private var apiService: SwitchManager
) : FileRemoteChannel(tag, maxFileSize, context, filePath) {
  /**
   * Reassigned on every publish; the success handler in postLogs uses its name to truncate the
   * file.
   */
  private lateinit var logFile: File

  /**
   * Returns null when the file is under the threshold and no push is forced, or when opening or
   * reading fails. Otherwise it returns a body with fixed appVersion and source fields and a logs
   * array.
   */
  private fun buildLogPayload(file: File, isForcePush: Boolean): JSONObject? {
    // Integer division floors the size, so a 2,560-byte file counts as 2 KB. With maxFileSize 3,
    // nothing is read until the file reaches 3,072 bytes.
    val fileSizeInKb = file.length() / 1024
    var postBody: JSONObject? = null
    var fileInputStream: FileInputStream? = null
    var inputStreamReader: InputStreamReader? = null
    var bufferedReader: BufferedReader? = null

    if (fileSizeInKb >= maxFileSize || isForcePush) {
      try {
        // openFileInput takes a bare name in the app's private files directory, the same name
        // publish writes through openFileOutput.
        fileInputStream = context!!.openFileInput(file.name)

        if (fileInputStream != null) {
          inputStreamReader = InputStreamReader(fileInputStream)
          bufferedReader = BufferedReader(inputStreamReader)
          var receiveString: String?
          val logMessages = JSONArray()

          while (true) {
            receiveString = bufferedReader.readLine()
            if (receiveString == null) {
              break
            }
            try {
              // Each line holds one JSON object, as written by publish.
              logMessages.put(JSONObject(receiveString))
            } catch (e: JSONException) {
              // a line cut short by an interrupted write is left out of the push
            }
          }

          fileInputStream.close()
          inputStreamReader.close()
          bufferedReader.close()

          val pushBody = JSONObject()
          pushBody.put("appVersion", "2.8.0")
          pushBody.put("source", "WALLET")
          pushBody.put("logs", logMessages)
          postBody = pushBody
        }
      } catch (e: IOException) {
        Log.e(logTag, "File not found: " + e.toString())
      } catch (e: Exception) {
        Log.e(logTag, e.toString())
      } finally {
        // Closes the streams again for the case where an exception interrupted the read; on the
        // normal path they were already closed above.
        bufferedReader?.close()
        fileInputStream?.close()
      }

    }
    return postBody
  }

  /**
   * The flag is cleared and the file emptied only on success. After an error the lines stay in the
   * file and are included in the next push.
   */
  private fun postLogs(payload: String) {
    val resultHandler = object : ResultHandler<String> {
      override fun onError(error: MasterpassError) {
        Log.e(logTag, error.message())
      }

      override fun onSuccess(result: String) {
        settings.setPushLogStatus(false)
        try {
          val outputStreamWriter = OutputStreamWriter(context!!.openFileOutput(logFile.name, Context.MODE_PRIVATE))
          // MODE_PRIVATE replaces the file rather than appending, so writing an empty string
          // leaves it at zero bytes.
          outputStreamWriter.write("")
          outputStreamWriter.close()
        } catch (e: Exception) {
          Log.e(logTag, e.message)
        }
      }
    }
    try {
      val headers: MutableMap<String, String> = HashMap()
      headers["Content-Type"] = "application/json"
      val body = RequestBody(payload, "application/json")
      val builder = HttpRequest.HttpRequestBuilder().setHeaders(headers)
      builder.method = "POST"
      builder.body = body
      builder.url = remoteLoggingAPIURL
      val request = builder.build()
      apiService.apiClient.requestIfChanged(String::class.java, request, false, resultHandler)
    } catch (e: UnsupportedEncodingException) {
      Log.e("SwitchManager", e.localizedMessage, e)
      // Routes encoding failures through the same handler, so they are logged like request errors.
      resultHandler.onError(MasterpassError(104, e.message))
    }
  }

  /**
   * Posts only this message's formatted text, not the file contents, and does not append it to the
   * file.
   */
  override fun forcePush(message: LogMessage) {
    val formattedMessage = formatMessage(message.message)
    postLogs(formattedMessage)
  }

  // Implement publish method which will be called from the logging library
  override fun publish(level: LogLevel, message: LogMessage) {
    message.message = formatMessage(message.message)
    logFile = File(context!!.filesDir, filePath)
    if (!logFile.exists()) {
      try {
        logFile.createNewFile()
        Log.i(logTag, "Log file created.")
      } catch (e: Exception) {
        Log.e(logTag, "Error while trying to create log file")
        Log.e(logTag, e.message)
        // When the file cannot be created, nothing is written or pushed for this message.
        return
      }

    } else {
      Log.i(logTag, "Log file already created")
    }

    try {
      val logValues = JSONObject()
      logValues.put("level", level.toString().uppercase())
      logValues.put("timestamp", message.timeStamp)
      logValues.put("message", message.message)
      // putOpt omits the event key when context is null.
      logValues.putOpt("event", message.context)

      message.message = logValues.toString()
      Log.i(logTag, "Log Message to be written is:" + message.message)
      try {
        val outputStreamWriter =
                OutputStreamWriter(context!!.openFileOutput(logFile.name, Context.MODE_APPEND))
        Log.i(logTag, "Log file opened for appending")
        outputStreamWriter.use {
          it.write(message.message)//Writing logmessage
          // One object per line is the format buildLogPayload parses.
          it.write(System.getProperty("line.separator"))//Writing new line according to platform
        }
      } catch (e: Exception) {
        Log.e(logTag, e.message)
      }

      // Runs after every write, even if the write failed; a true flag forces a push regardless of
      // file size.
      val logPayload = buildLogPayload(logFile, settings.storage.getBoolean("PUSH_LOG_STATUS"))
      if (logPayload != null) {
        postLogs(logPayload.toString())
      }
    } catch (e: JSONException) {
      Log.e(logTag, e.message)
    }
  }
    companion object{
        private const val logTag = "MexFileRemoteChannel"
    }
}
