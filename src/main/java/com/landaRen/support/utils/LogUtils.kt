package com.landaRen.support.utils

import android.util.Log

/** The SDK's log: every line goes to logcat under one tag, set by [init]. */
object LogUtils {

    private var tag = "SDK"

    @JvmStatic
    fun init(prefix: String) {
        tag = prefix
    }

    @JvmStatic
    fun d(msg: String?) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(this.tag, "$tag: $msg")
    }

    @JvmStatic
    fun d(msg: String?, t: Throwable?) {
        Log.d(tag, msg.toString(), t)
    }

    @JvmStatic
    fun i(msg: String?) {
        Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun v(msg: String?) {
        Log.v(tag, msg.toString())
    }

    @JvmStatic
    fun w(msg: String?) {
        Log.w(tag, msg.toString())
    }

    @JvmStatic
    fun w(t: Throwable?) {
        Log.w(tag, t)
    }

    @JvmStatic
    fun w(msg: String?, t: Throwable?) {
        Log.w(tag, msg.toString(), t)
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(tag, msg.toString())
    }

    @JvmStatic
    fun e(msg: String?, t: Throwable?) {
        Log.e(tag, msg.toString(), t)
    }
}
