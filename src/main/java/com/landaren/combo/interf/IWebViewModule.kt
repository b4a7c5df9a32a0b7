/*
 * Declares the in-app web view contract. A URL can be checked with canOpenUseInnerWebView and
 * loaded with a game id, an optional payload and an optional result callback. It is then shown or
 * closed by that same URL. User-agent additions apply either to one URL or globally. Virtual
 * gamepad settings are passed mostly as nullable strings, but the close switch is a Boolean.
 */
package com.landaren.combo.interf

import android.app.Activity

interface IWebViewModule : IComboModuleInterfaceRoot {
    fun canOpenUseInnerWebView(url: String?): Boolean
    /**
     * payload defaults to an empty string and callback to null, so load(activity, url, gameId)
     * sends no payload and gets no result back.
     */
    fun load(activity: Activity, url: String, gameId: String, payload: String = "", callback: ((String) -> Unit)? = null)
    fun show(url: String)
    fun close(url: String)
    fun beginTest()
    fun appendUserAgent(url: String, appendString: String)
    fun appendGlobalUserAgent(appendString: String)
    fun setGlobalUserAgentAppend(country: String)

    /**
     * 设置虚拟手柄类型
     */
    fun setJoYPadType(joyPadType: String?)

    /**
     * 设置虚拟手柄设定状态
     */
    fun setJoYPadEnable(joyPadEnable: String?)

    /**
     * 设置虚拟手柄触屏交换
     */
    fun setJoYPadExchange(joyPadExchange: String?)

    /**
     * 设置虚拟手柄关闭按钮
     */
    fun setJoYPadCloseButtonType(joyPadCloseButtonType: String?)

    /**
     * 设置虚拟手柄是否能被关闭
     */
    fun setJoYPadCloseEnable(joyPadCloseEnable: Boolean)
    /**
     * runtimeMem is exposed as a String, not a number.
     */
    val runtimeMem: String
}
