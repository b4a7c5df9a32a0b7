/*
 * Wraps an IInvokeCallback so that at most one outcome reaches it: either the first result call
 * or, when the callback type has a positive timeout, a -1 "timeout" result after that many
 * seconds. The timer and every result method race on the shared isTimeOut flag through
 * compareAndSet, so whichever wins forwards and all later calls are dropped. The winner also
 * reports a return code to the optional resultCallbackNotify.
 */
package com.torvinor.module.voice

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import app.device2.JsonUtils
import com.torvinor.module.voice.api.message.CallbackType
import com.landaren.combo.base.IInvokeCallback
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 对callback的包装，防止callback超时未收到返回的hanging的问题。
 * resultCallbackNotify表示回调了结果
 */
internal class VoiceTimeOutCallbackWrapper(
    private val callback: IInvokeCallback,
    callbackType: CallbackType,
    private val resultCallbackNotify: ((retCode: Int) -> Unit)? = null

) : IInvokeCallback {
    /**
     * Set by whichever of the timer or a result method comes first; once true, later results are
     * dropped.
     */
    private val isTimeOut = AtomicBoolean(false)
    /**
     * Stays null when the timeout is not positive; it is disposed after a result is forwarded so
     * the timer does not keep running.
     */
    private var timerSub: Disposable? = null


    init {
        if (callbackType.timeout > 0) {
            timerSub = Observable.timer(callbackType.timeout, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe {
                    // 超时后标记并回调超时结果
                    if (isTimeOut.compareAndSet(false, true)) {
                        // -1 is the code this wrapper uses for a timeout, and it goes both to the
                        // wrapped callback and to the notifier.
                        callback.callback(-1, "timeout")
                        resultCallbackNotify?.invoke(-1)
                    }
                }
        }
    }

    override fun callback(retCode: Int, returnMessage: String, data: Any?) {
        // 如果已经没有超时了，则发送结果，否则不发送结果了。
        if (isTimeOut.compareAndSet(false, true)) {
            callback.callback(retCode, returnMessage, data)
            // The timer is disposed only after forwarding. The flag is already set by then, so a
            // timer that fires in between finds compareAndSet false and does nothing.
            timerSub?.dispose()
            resultCallbackNotify?.invoke(retCode)
        }

    }

    override fun callbackSuccess(message: String, vararg data: Pair<String, Any?>) {
        // 如果已经没有超时了，则发送结果，否则不发送结果了。
        if (isTimeOut.compareAndSet(false, true)) {
            callback.callbackSuccess(message, *data)
            timerSub?.dispose()
            // Success methods carry no code, so the notifier receives 0.
            resultCallbackNotify?.invoke(0)
        }
    }

    override fun callback(retCode: Int, returnMessage: String, errmsg: String) {
        // 如果已经没有超时了，则发送结果，否则不发送结果了。
        if (isTimeOut.compareAndSet(false, true)) {
            callback.callback(retCode, returnMessage, errmsg)
            timerSub?.dispose()
            resultCallbackNotify?.invoke(retCode)
        }
    }

    override fun callbackErrMsg(retCode: Int, returnMessage: String, errMsg: String, vararg data: Pair<String, Any?>) {
        // 如果已经没有超时了，则发送结果，否则不发送结果了。
        if (isTimeOut.compareAndSet(false, true)) {
            callback.callbackErrMsg(retCode, returnMessage, errMsg, *data)
            timerSub?.dispose()
            resultCallbackNotify?.invoke(retCode)
        }
    }

    override fun callbackPlainText(text: String?) {
        // 如果已经没有超时了，则发送结果，否则不发送结果了。
        if (isTimeOut.compareAndSet(false, true)) {
            callback.callbackPlainText(text)
            timerSub?.dispose()

            // The text has already been forwarded; the notifier gets the "ret" field of the text
            // parsed as JSON. {"ret":3} and {"ret":"3"} both give 3, while a missing or
            // non-numeric value, or a parse exception swallowed by runCatching, leaves the
            // notifier uncalled.
            kotlin.runCatching {
                JsonUtils.fromJsonMap<Any>(text)?.get("ret").let {
                    when (it) {
                        is Int -> it
                        is String -> it.toIntOrNull()
                        else -> null
                    }
                }?.let {
                    resultCallbackNotify?.invoke(it)
                }
            }
        }
    }

    override fun callback(retCode: Int, returnMessage: String, vararg data: Pair<String, Any?>) {
        // 如果已经没有超时了，则发送结果，否则不发送结果了。
        if (isTimeOut.compareAndSet(false, true)) {
            callback.callback(retCode, returnMessage, *data)
            timerSub?.dispose()
            resultCallbackNotify?.invoke(retCode)
        }
    }

    override fun callbackSuccess(message: String, data: Any?) {
        // 如果已经没有超时了，则发送结果，否则不发送结果了。
        if (isTimeOut.compareAndSet(false, true)) {
            callback.callbackSuccess(message, data)
            timerSub?.dispose()
            resultCallbackNotify?.invoke(0)
        }
    }

    override fun invokeName(): String {
        // Not guarded by the flag; the name comes straight from the wrapped callback.
        return callback.invokeName()
    }
}
