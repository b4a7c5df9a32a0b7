/*
 * Sends JSON HTTP requests through one shared OkHttp client and hands callers either a decoded
 * result or an exception through a ResultCallback. A Converter turns the payload into the request
 * body and turns the response's top-level data field back into the result type. beginGetRequest
 * and beginPostRequest queue the call and report later from OkHttp's background threads.
 * executePostRequest blocks the calling thread and reports before it returns. All three treat only
 * status 200 with a readable body as success.
 */
package com.landaren.platform.sdk.branomex

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject

object NetEngine {
  private var env: Env? = null

  /**
   * Stored for the logging interceptor built into the client; nothing else reads it.
   */
  fun initEnv(env: Env) {
    this.env = env
  }

  /**
   * encode is used only to build POST bodies. decode receives the string value of the response's
   * data field, and any exception it throws is reported as a failure.
   */
  interface Converter<T, R> {
    fun encode(value: T): String

    @Throws(RuntimeException::class)
    fun decode(json: String): R
  }

  interface ResultCallback<T> {
    fun onFailure(exception: Exception)
    fun onSuccess(result: T)
  }

  /**
   * Lets callers implement only onSuccess; failures are just printed.
   */
  abstract class LoggingCallback<T> : ResultCallback<T> {
    override fun onFailure(exception: Exception) {
      exception.printStackTrace()
    }
  }

  fun <T, R> beginGetRequest(
    urlPath: String,
    payload: T,
    callback: ResultCallback<R>,
    converter: Converter<T, R>,
  ) {


    val request = Request.Builder()
      .url(urlPath)
      .get()
      .addHeader("Content-Type", "application/json")
      .build()

    enqueue(request, callback = object : Callback {
      override fun onFailure(call: Call, e: IOException) {
        callback.onFailure(e)
      }

      override fun onResponse(call: Call, response: Response) {

        // Any status other than exactly 200, including other 2xx codes, fails. The response is
        // closed here because its body will not be read.
        if (response.code() != 200) {
          response.close()
          callback.onFailure(IOException("http request ${request.url()} has response code :${response.code()}"))
          return
        }

        // string() reads the whole body and closes it. A missing body is reported with the same
        // status message even though the status was 200.
        val str = response.body()?.string() ?: kotlin.run {
          callback.onFailure(IOException("http request ${request.url()} has response code :${response.code()}"))
          return
        }

        // JSONObject throws if the text is not a JSON object, while optString returns an empty
        // string instead of throwing when data is absent. An exception thrown by onSuccess itself
        // is also caught here and passed to onFailure.
        try {
          val js = JSONObject(str)
          val data = js.optString("data")
          callback.onSuccess(converter.decode(data))
        } catch (e: Exception) {
          callback.onFailure(e)
        }
      }
    })
  }

  fun <T, R> beginPostRequest(
    urlPath: String,
    payload: T,
    callback: ResultCallback<R>,
    converter: Converter<T, R>
  ) {
    // A null media type leaves the body without its own content type, so the Content-Type header
    // added below is the one sent.
    val body = RequestBody.create(null, converter.encode(payload))

    val request = Request.Builder()
      .url(urlPath)
      .addHeader("Content-Type", "application/json")
      .post(body)
      .build()
    enqueue(request, callback = object : Callback {
      override fun onFailure(call: Call, e: IOException) {
        callback.onFailure(e)
      }

      override fun onResponse(call: Call, response: Response) {

        // Same status, body and decode handling as in beginGetRequest.
        if (response.code() != 200) {
          response.close()
          callback.onFailure(IOException("http request ${request.url()} has response code :${response.code()}"))
          return
        }

        val str = response.body()?.string() ?: kotlin.run {
          callback.onFailure(IOException("http request ${request.url()} has response code :${response.code()}"))
          return
        }

        try {
          val js = JSONObject(str)
          val data = js.optString("data")
          callback.onSuccess(converter.decode(data))
        } catch (e: Exception) {
          callback.onFailure(e)
        }
      }
    })
  }

  /**
   * Runs the call on OkHttp's dispatcher threads, so the callbacks above fire off the caller's
   * thread; on Android that means not the main thread.
   */
  private fun enqueue(request: Request, callback: Callback) {
    client.newCall(request)
      .enqueue(callback)
  }

  @Throws(IOException::class)
  fun <T, R> executePostRequest(
    urlPath: String,
    payload: T,
    callback: ResultCallback<R>,
    converter: Converter<T, R>
  ) {
    val body = RequestBody.create(null, converter.encode(payload))
    val request = Request.Builder()
      .url(urlPath)
      .addHeader("Content-Type", "application/json")
      .post(body)
      .build()
    // execute() blocks until a response arrives or a timeout passes, so this must not run on
    // Android's main thread. Any exception it throws goes to onFailure instead of propagating.
    val resp =
      try {
        client.newCall(request).execute()
      } catch (e: Exception) {
        callback.onFailure(e)
        return
      }

    // The server's x-trace-id header, if present, appears only in the non-200 failure message.
    val traceId = resp.header("x-trace-id")
    if (resp.code() != 200) {
      resp.close()
      callback.onFailure(IOException("http request id:$traceId url:${request.url()} has response code :${resp.code()}"))
      return
    }

    val str = resp.body()?.string() ?: kotlin.run {
      callback.onFailure(IOException("http request ${request.url()} has response code :${resp.code()}"))
      return
    }

    try {
      val js = JSONObject(str)
      val data = js.optString("data")
      callback.onSuccess(converter.decode(data))
    } catch (e: Exception) {
      callback.onFailure(e)
    }
  }

  /**
   * Built once on first use and shared by every request, with 15 seconds to connect and 30 seconds
   * for each read or write.
   */
  private val client: OkHttpClient by lazy {
    val loggingInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
      override fun log(message: String) {
        val envValue = env
        if (envValue != Env.RELEASE && envValue != Env.RELEASE_OS) {

        }
      }
    }).apply {
      level = HttpLoggingInterceptor.Level.BODY
    }
    OkHttpClient.Builder()
      .connectTimeout(15, TimeUnit.SECONDS)
      .readTimeout(30, TimeUnit.SECONDS)
      .writeTimeout(30, TimeUnit.SECONDS)
      .addInterceptor(loggingInterceptor)
      .build()
  }
}
