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
  private var httpClient: SwitchManager
) : FileRemoteChannel(tag, maxFileSize, context, filePath) {
  private lateinit var logFile: File

  private fun buildLogPayload(f: File, isForcePush: Boolean): JSONObject? {
    val fileSizeInKb = java.lang.Long.valueOf(f.length() / 1024)
    var postBody: JSONObject? = null
    var fileInputStream: FileInputStream? = null
    var inputStreamReader: InputStreamReader? = null
    var bufferedReader: BufferedReader? = null

    if (fileSizeInKb >= maxFileSize || isForcePush) {
      try {
        fileInputStream = context!!.openFileInput(f.name)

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
              logMessages.put(JSONObject(receiveString))
            } catch (e: JSONException) {
              // a line cut short by an interrupted write is left out of the push
            }
          }

          fileInputStream.close()
          inputStreamReader.close()
          bufferedReader.close()

          val matchDataPushBody = JSONObject()
          matchDataPushBody.put("appVersion", "2.8.0")
          matchDataPushBody.put("source", "WALLET")
          matchDataPushBody.put("logs", logMessages)
          postBody = matchDataPushBody
        }
      } catch (e: IOException) {
        Log.e(logTag, "File not found: " + e.toString())
      } catch (e: Exception) {
        Log.e(logTag, e.toString())
      } finally {
        bufferedReader?.close()
        fileInputStream?.close()
      }

    }
    return postBody
  }

  private fun postLogs(msg: String) {
    val resultHandler = object : ResultHandler<String> {
      override fun onError(error: MasterpassError) {
        Log.e(logTag, error.message())
      }

      override fun onSuccess(result: String) {
        settings.setPushLogStatus(false)
        try {
          val outputStreamWriter = OutputStreamWriter(context!!.openFileOutput(logFile.name, Context.MODE_PRIVATE))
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
      val body = RequestBody(msg, "application/json")
      val builder = HttpRequest.HttpRequestBuilder().setHeaders(headers)
      builder.method = "POST"
      builder.body = body
      builder.url = remoteLoggingAPIURL
      val request = builder.build()
      httpClient.apiClient.requestIfChanged(String::class.java, request, false, resultHandler)
    } catch (e: UnsupportedEncodingException) {
      Log.e("SwitchManager", e.localizedMessage, e)
      resultHandler.onError(MasterpassError(104, e.message))
    }
  }

  override fun forcePush(message: LogMessage) {
    val formatedMsg = formatMessage(message.message)
    postLogs(formatedMsg)
  }

  // Implement publish method which will be called from the logging library
  override fun publish(level: LogLevel, message: LogMessage) {
    message.message = formatMessage(message.message)
    val tmpfile = File(context!!.filesDir, filePath)
    logFile = tmpfile
    if (!tmpfile.exists()) {
      try {
        tmpfile.createNewFile()
        Log.i(logTag, "Log file created.")
      } catch (e: Exception) {
        Log.e(logTag, "Error while trying to create log file")
        Log.e(logTag, e.message)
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
      logValues.putOpt("event", message.context)

      message.message = logValues.toString()
      Log.i(logTag, "Log Message to be written is:" + message.message)
      val file = tmpfile
      try {
        val outputStreamWriter =
                OutputStreamWriter(context!!.openFileOutput(file.name, Context.MODE_APPEND))
        Log.i(logTag, "Log file opened for appending")
        outputStreamWriter.use {
          it.write(message.message)//Writing logmessage
          it.write(System.getProperty("line.separator"))//Writing new line according to platform
        }
      } catch (e: Exception) {
        Log.e(logTag, e.message)
      }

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
