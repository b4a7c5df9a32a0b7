/*
 * Sends UI state changes to the host over the transfer bridge. Each public notify method maps to
 * one fixed action name from EventName and passes its params string to notifyInternal, which sends
 * it to a single fixed receiver. Every method, notifyInternal included, first offers the call to
 * m__m with its own index and skips its body when redirected, so a redirected public method never
 * reaches notifyInternal.
 */
package com.landaren.combo.plugin.ui

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Unity界面状态通知
 *
 * 告知宿主本地界面状态变化情况
 */
object UIEventNotify {

    /**
     * Indices used: 0 show, 1 hide, 2 update, 3 message, 4 notifyInternal.
     */
    @JvmField
    var m__m: RuntimeDirector?=null;

    /**
     * params is passed through as given; nothing here parses or checks it.
     */
    private fun notifyInternal(actionName: String, params: String) {
        m__m?.takeIf { it.isRedirect(4) }?.run {
            invocationDispatch(4,this@UIEventNotify, arrayOf(actionName,params))
            return@notifyInternal
        }

        LogUtils.d("combo_invoke send UI event notify to Unity")
        TransferBridgeFactory.loadITransferBridge()
            .sendMessage("MiHoYoSDKUIEvent", actionName, params)
    }

    /**
     * 界面展示回调
     */
    fun notifyShowEvent(params: String) {
        m__m?.takeIf { it.isRedirect(0) }?.run {
            invocationDispatch(0,this@UIEventNotify, arrayOf(params))
            return@notifyShowEvent
        }

        notifyInternal(EventName.SHOW_UI, params)
    }

    /**
     * 界面消失回调
     */
    fun notifyHideEvent(params: String) {
        m__m?.takeIf { it.isRedirect(1) }?.run {
            invocationDispatch(1,this@UIEventNotify, arrayOf(params))
            return@notifyHideEvent
        }

        notifyInternal(EventName.CLOSE_UI, params)
    }

    /**
     * 界面信息更新回调
     */
    fun notifyUpdateEvent(params: String) {
        m__m?.takeIf { it.isRedirect(2) }?.run {
            invocationDispatch(2,this@UIEventNotify, arrayOf(params))
            return@notifyUpdateEvent
        }

        notifyInternal(EventName.ON_UPDATE_UI, params)
    }

    /**
     * 一些需要提醒的信息回调
     */
    fun notifyMessageEvent(params: String) {
        m__m?.takeIf { it.isRedirect(3) }?.run {
            invocationDispatch(3,this@UIEventNotify, arrayOf(params))
            return@notifyMessageEvent
        }

        notifyInternal(EventName.ON_NOTIFY_MESSAGE, params)
    }

    /**
     * Method names on the host side; each notify method sends exactly one of them.
     */
    object EventName {
        const val SHOW_UI = "OnShowUI"
        const val CLOSE_UI = "OnCloseUI"
        const val ON_UPDATE_UI = "OnUpdateUI"
        const val ON_NOTIFY_MESSAGE = "OnNotifyMessage"
    }
}
