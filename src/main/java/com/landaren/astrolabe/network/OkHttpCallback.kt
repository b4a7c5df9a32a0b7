/*
 * Turns the outcome of an OkHttp call into a single ResultCallback result, retrying failed
 * attempts. Transport errors, unreadable bodies, non-JSON bodies, and replies whose code and
 * retcode are both nonzero all go through onDealFailure. That method either re-runs a clone of the
 * call synchronously on the current thread or reports onFail. tryNumber is the only mutable state
 * and is never reset, so it counts every retry made with this instance.
 */
package com.landaren.astrolabe.network

import logging.Logger
import app.network.request.ResultCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class OkHttpCallback(
    private val callback: ResultCallback?,
    private val maxFailReTryNumber: Int,
    private val needFailRetry: Boolean
) : Callback {
    /**
     * Holds the retries made so far and is compared with maxFailReTryNumber before each new
     * attempt.
     */
    @Volatile
    var tryNumber: Int = 0

    companion object {
        private const val FAILED_CODE = -1
        private const val SUCCESS_CODE = 0
        private const val TAG = "OkHttpCallback"
    }

    private fun executeCall(call: Call) {
        try {
            onResponse(call, call.execute())
        } catch (e: IOException) {
            onDealFailure(call, "", e)
        } catch (e: Exception) {
            onDealFailure(call, "", IOException(e))
        }
    }

    /**
     * With maxFailReTryNumber = 2, failures at tryNumber 0 and 1 each start a retry, and the
     * failure at tryNumber 2 calls onFail, so at most three attempts run. With needFailRetry
     * false, the first failure is final.
     */
    private fun onDealFailure(call: Call, msg: String, ex: Exception?) {
        if (this.tryNumber >= this.maxFailReTryNumber || !this.needFailRetry) {
            this.callback?.onFail(msg, ex)
            return
        } else {
            tryNumber++
            Logger.getInstance().i(TAG, "do retry: $tryNumber")
            // A clone is executed because an OkHttp Call may run only once.
            executeCall(call.clone())
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        Logger.getInstance().i(TAG, "onFailure from OkHttp: $e.toString()")
        onDealFailure(call, "", e)
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        var body: String? = null
        var jsonObject: JSONObject? = null
        val responseBody = response.body()
        if (responseBody != null) {
            try {
                body = responseBody.string()
            } catch (e: IOException) {
                onDealFailure(call, "", e)
                return
            }
        }
        try {
            Logger.getInstance().i(TAG, "onResponse body: $body")
            // A missing body becomes an empty string, which JSONObject rejects, so that case ends
            // in the catch below and is handled as a failure.
            jsonObject = JSONObject(body ?: "")
            // Missing keys default to -1, so a reply succeeds only if code or retcode is present
            // and equal to 0.
            val code = jsonObject.optInt("code", FAILED_CODE)
            val retcode = jsonObject.optInt("retcode", FAILED_CODE)
            jsonObject.optString("message")
            jsonObject.optString("data")
            if ((code == SUCCESS_CODE || retcode == SUCCESS_CODE)) {
                this.callback?.onSuccess(jsonObject.toString())
            } else {
                onDealFailure(call, body ?: "", null)
            }
        } catch (e: Exception) {
            Logger.getInstance().e(TAG, "onResponse catch exception, body: $body")
            onDealFailure(call, "onResponse catch exception, body: $body", null)
        }
    }
}
