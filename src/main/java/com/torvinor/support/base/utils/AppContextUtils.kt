/*
 * Keeps one Context in a process-wide object field and hands out its application context;
 * setAppContext and getAppContext can be redirected through m__m on indices 0 and 1.
 */
package com.torvinor.support.base.utils


import android.annotation.SuppressLint
import android.content.Context

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@SuppressLint("StaticFieldLeak")
object AppContextUtils {

    @JvmField
    var m__m: RuntimeDirector? = null

    @JvmField
    var context: Context? = null

    fun setAppContext(context: Context) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(context))
            return
        }
        AppContextUtils.context = context
    }
    fun getAppContext(): Context? {
        val director = m__m
        if(director != null && director.isRedirect(1))  {
            return director.invocationDispatch(1, this, EmptyArgs.EMPTY) as Context?
        }
        val context = AppContextUtils.context
        if (null != context) {
            // Callers get the stored Context's applicationContext rather than the stored object
            // itself, and they get null until setAppContext has run.
            return context.applicationContext
        }
        return null
    }
}
