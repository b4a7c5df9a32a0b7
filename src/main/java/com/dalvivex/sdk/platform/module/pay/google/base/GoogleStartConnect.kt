/*
 * Keeps one BillingClient connected to Google Play and hands it to callers once a connection
 * attempt settles. connect records the client and queues the callback, starting a connection when
 * the client is disconnected. As the state listener, this object drains that queue through
 * syncCallback on every setup result or disconnect. On a failure or disconnect it then schedules a
 * delayed retry on a worker thread. The callback list and the client field are guarded by this
 * object's monitor, and each method first offers the call to m__m by its index.
 */
package com.dalvivex.sdk.platform.module.pay.google.base


import android.os.SystemClock

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import Shared.EmptyArgs

class GoogleStartConnect : BillingClientStateListener {

    private lateinit var billingClient: BillingClient
    /**
     * Callbacks waiting for a setup result; entries are added only under the lock in connect and
     * are removed after they run in syncCallback.
     */
    private var callbacks = mutableListOf<((BillingClient) -> Unit)?>()
    /**
     * One worker thread with an unbounded queue, so retries run one after another and never in
     * parallel.
     */
    private var pool: ExecutorService = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), ThreadPoolExecutor.DiscardPolicy())
    private val originalInterval = 5000L
    /**
     * Current retry delay in milliseconds: 5000 for the first retry, then 10000, 15000 and so on,
     * until a successful setup restores 5000.
     */
    private var interval = originalInterval

    override fun onBillingServiceDisconnected() {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
        LogUtils.d("onBillingServiceDisconnected")
        h5Log("BillingClient disconnected, reconnecting...")
        syncCallback()

        reconnect()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, arrayOf<Any?>(billingResult))
            return
        }
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LogUtils.d("onBillingSetupFinished  $responseCode $debugMessage")

        // Callbacks run for every setup result, success or failure, so they receive the client
        // whatever its state.
        syncCallback()

        if (responseCode != BillingClient.BillingResponseCode.OK) {
            LogUtils.w("BillingClient setup failed ($responseCode: $debugMessage), reconnecting")
            h5Log("BillingClient setup failed (code=$responseCode: $debugMessage), reconnecting")
            reconnect()
        } else {
            interval = originalInterval
            h5Log("BillingClient connected (code=$responseCode)")
        }
    }

    private fun h5Log(message: String) {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, arrayOf<Any?>(message))
            return
        }
        // Builds a report record tagged with scene BillingClientRebuild and passes it with the
        // message to handleMessage.
        KibanaDataReportUtils.create().apply {
            put("scene", "BillingClientRebuild")
            KibanaDataReportUtils.handleMessage(this, message)
        }
    }

    private fun reconnect() {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, EmptyArgs.EMPTY)
            return
        }
        pool.submit(Runnable {
            val lambdaDirector = m__m
            if (lambdaDirector != null && lambdaDirector.isRedirect(7)) {
                lambdaDirector.invocationDispatch(7, null, arrayOf<Any?>(this))
                return@Runnable
            }
            // Sleeping on the worker thread delays this retry without blocking the listener
            // thread; the interval grows only after the reconnect attempt has been issued.
            SystemClock.sleep(interval)
            connect(billingClient)
            interval += originalInterval
        })
    }

    internal fun syncCallback() {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, EmptyArgs.EMPTY)
            return
        }
        synchronized(this) {
            val iterator = callbacks.iterator()
            while (iterator.hasNext()) {
                // Each callback runs while the lock is held and is then removed, so every queued
                // callback fires at most once.
                iterator.next()?.invoke(billingClient)
                iterator.remove()
            }
        }
    }

    fun connect(billingClient: BillingClient) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(billingClient))
            return
        }
        connect(billingClient, null)
    }

    fun connect(billingClient: BillingClient, callback: ((BillingClient) -> Unit)?) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(billingClient, callback))
            return
        }
        synchronized(this) {
            this.billingClient = billingClient
            when (billingClient.connectionState) {
                BillingClient.ConnectionState.DISCONNECTED -> {
                    callback?.run {
                        callbacks.add(this)
                    }
                    LogUtils.d("BillingClient wait connection...")
                    billingClient.startConnection(this)
                }

                BillingClient.ConnectionState.CONNECTED -> {
                    // When the client is already connected, the callback runs at once on the
                    // calling thread and is never queued.
                    callback?.invoke(billingClient)
                }

                else -> {
                    // Other states, such as connecting, only queue the callback; it runs at the
                    // next syncCallback.
                    callback?.run {
                        callbacks.add(this)
                    }
                }
            }
        }
    }

    companion object {

        // 热修复的方法重定向入口
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
