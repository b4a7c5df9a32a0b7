package com.landaren.aerial.core.utils

import android.util.Log

@PublishedApi
internal object LogUtil {
    private const val TAG = "[Aerial-log]"

    const val DEBUG = 2
    const val VERBOSE = 3

    /**
     * default log level as ERROR
     */
    const val ERROR = 1

    /**
     * Starts at ERROR. setLevel accepts any Int, but only e() writes to Logcat; d() and v() ignore
     * the level.
     */
    private var level = ERROR

    fun setLevel(level:Int){
        this.level = level
    }

    fun d(msg:String){
        // debug output is not emitted
    }

    fun v(msg:String){
        // verbose output is not emitted
    }

    fun e(msg:String): Int {
        return Log.e(TAG,msg)
    }

}
