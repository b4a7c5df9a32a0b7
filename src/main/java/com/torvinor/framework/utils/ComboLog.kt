package com.torvinor.framework.utils

import android.content.Context
import android.util.Log

/** The framework's log: every line goes to logcat under the tag given to [init]. */
object ComboLog {

    private var tag = "Combo"

    @JvmStatic
    fun init(context: Context?, tag: String) {
        this.tag = tag
    }

    @JvmStatic
    fun d(msg: String?) {
        Log.d(tag, msg.toString())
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
    fun i(msg: String?, t: Throwable?) {
        Log.i(tag, msg.toString(), t)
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
