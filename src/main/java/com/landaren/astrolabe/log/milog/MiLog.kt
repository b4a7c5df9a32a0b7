/*
 * Implements ILogger2 by forwarding each call to AstrolabeNative.getInstance().write with the
 * integer from LogLevel, a module string, the tag and the message. The tag-only overloads pass an
 * empty module, and the module overloads pass the caller's module instead. Throwable overloads
 * build the message by appending Log.getStackTraceString(tr) to msg. flush and close only delegate
 * to the same wrapper, so all buffering and file handling happen on the native side.
 */
package com.landaren.astrolabe.log.milog

import logging.ILogger2
import com.landaren.astrolabe.utils.native_.AstrolabeNativeWrapper as AstrolabeNative

import android.util.Log

/**
 * @Description Astrolabe-MiLog日志接口
 */
class MiLog : ILogger2 {
    override fun v(tag: String, msg: String) {
        AstrolabeNative.getInstance().write(LogLevel.kMLevelVerbose.value, "", tag, msg)
    }

    override fun v(tag: String, msg: String, tr: Throwable) {
        // The trace text is joined directly after msg with no separator, so a msg without a
        // trailing newline runs into the first trace line.
        AstrolabeNative.getInstance().write(LogLevel.kMLevelVerbose.value, "", tag, msg + Log.getStackTraceString(tr))
    }

    override fun d(tag: String, msg: String) {
        AstrolabeNative.getInstance().write(LogLevel.kMLevelDebug.value, "", tag, msg)
    }

    override fun d(tag: String, msg: String, tr: Throwable) {
        AstrolabeNative.getInstance().write(LogLevel.kMLevelDebug.value, "", tag, msg + Log.getStackTraceString(tr))
    }

    override fun i(tag: String, msg: String) {
        AstrolabeNative.getInstance().write(LogLevel.kMLevelInfo.value, "", tag, msg)
    }

    override fun i(tag: String, msg: String, tr: Throwable) {
        AstrolabeNative.getInstance().write(LogLevel.kMLevelInfo.value, "", tag, msg + Log.getStackTraceString(tr))
    }

    override fun w(tag: String, msg: String) {
        AstrolabeNative.getInstance().write(LogLevel.kMLevelWarn.value, "", tag, msg)
    }

    override fun w(tag: String, msg: String, tr: Throwable) {
        AstrolabeNative.getInstance().write(LogLevel.kMLevelWarn.value, "", tag, msg + Log.getStackTraceString(tr))
    }

    override fun e(tag: String, msg: String) {
        AstrolabeNative.getInstance().write(LogLevel.kMLevelError.value, "", tag, msg)
    }

    override fun e(tag: String, msg: String, tr: Throwable) {
        AstrolabeNative.getInstance().write(LogLevel.kMLevelError.value, "", tag, msg + Log.getStackTraceString(tr))
    }

    /**
     * f has no override modifier, so it is reachable only through a MiLog reference, not through
     * ILogger2. It writes at kMLevelFatal, value 5.
     */
    fun f(tag: String, msg: String) {
        AstrolabeNative.getInstance().write(LogLevel.kMLevelFatal.value, "", tag, msg)
    }

    fun f(tag: String, msg: String, tr: Throwable) {
        AstrolabeNative.getInstance().write(LogLevel.kMLevelFatal.value, "", tag, msg + Log.getStackTraceString(tr))
    }

    /**
     * Delegates to the native wrapper, which is the same object every write in this class goes
     * through.
     */
    fun flush() {
        AstrolabeNative.getInstance().flush()
    }

    /**
     * Acts on the wrapper returned by getInstance, so it affects every writer that shares that
     * wrapper, not just this MiLog.
     */
    fun close() {
        AstrolabeNative.getInstance().close()
    }


    /**
     * The module overloads replace the empty module string with the caller's value and have no
     * Throwable variant.
     */
    fun v(module: String, tag: String, msg: String) {
        AstrolabeNative.getInstance().write(LogLevel.kMLevelVerbose.value, module, tag, msg)
    }

    fun d(module: String, tag: String, msg: String) {
        AstrolabeNative.getInstance().write(LogLevel.kMLevelDebug.value, module, tag, msg)
    }

    fun i(module: String, tag: String, msg: String) {
        AstrolabeNative.getInstance().write(LogLevel.kMLevelInfo.value, module, tag, msg)
    }

    fun w(module: String, tag: String, msg: String) {
        AstrolabeNative.getInstance().write(LogLevel.kMLevelWarn.value, module, tag, msg)
    }

    fun e(module: String, tag: String, msg: String) {
        AstrolabeNative.getInstance().write(LogLevel.kMLevelError.value, module, tag, msg)
    }

    fun f(module: String, tag: String, msg: String) {
        AstrolabeNative.getInstance().write(LogLevel.kMLevelFatal.value, module, tag, msg)
    }
}
