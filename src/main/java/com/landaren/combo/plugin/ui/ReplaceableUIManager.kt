/*
 * Keeps one process-wide map from interface id to a UI event object, through which callers show or
 * close a UI by id. Plugin registration copies the elements, presenter and listener of any earlier
 * entry for the same id into the new event, then replaces that entry. Default registration keeps
 * an existing BridgeProxyUIEvent and hands it the default presenter and listener; in every other
 * case it stores the default event. The toast helpers look up the "Common.Toast" or
 * "Common.LoadingToast" entry, register message elements on it and show it, so those ids must be
 * registered first.
 */
package com.landaren.combo.plugin.ui

import android.app.Activity
import java.util.concurrent.ConcurrentHashMap

/**
 * ui管理器，统一管理ComboUserInterface的创建和注册，以及它们的显示隐藏
 */
object ReplaceableUIManager {

    /**
     * Holds one event per interface id; registering an id again replaces the stored event.
     */
    @JvmField
    val uiCallbacks = ConcurrentHashMap<String, AbstractComboUIEvent<out IUILifecycle>>()

    /**
     * 是否注册了插件用户界面
     */
    var hasRegisterPluginUi: Boolean = false
        private set

    /**
     * 注册用户界面
     */
    fun registerInterfaceImpl(userInterface: AbstractComboUIEvent<IUILifecycle>) {
        // Set on every call, including re-registration of an id already present.
        hasRegisterPluginUi = true
        val interfaceName = userInterface.interfaceId
        val originInterfaceEvent = uiCallbacks[interfaceName]
        // 如果先前注册过接口，则复用
        originInterfaceEvent?.elementsManager()?.elements()?.forEach {
            userInterface.elementsManager().registerElement(it)
        }
        // With no earlier entry, both fields become null.
        userInterface.defaultPresenter = originInterfaceEvent?.defaultPresenter
        userInterface.activityLikeListener = originInterfaceEvent?.activityLikeListener
        uiCallbacks[interfaceName] = userInterface

    }

    /**
     * 显示用户界面
     * @param interfaceId 界面uuid, 需要和注册接口时对应
     */
    fun showUserInterface(interfaceId: String) {
        uiCallbacks[interfaceId]?.showUI()
    }

    /**
     * 关闭用户界面
     * @param interfaceId 界面uuid, 需要和注册接口时对应
     */
    fun closeUserInterface(interfaceId: String) {
        uiCallbacks[interfaceId]?.closeUI()
    }

    /**
     * 注册默认界面实现
     *
     * 用来注册combo默认实现，和插件无关的
     */
    fun registerDefaultInterfaceImpl(defaultEvent: AbstractComboUIEvent<out IUILifecycle>): IElementsManager {
        val interfaceName = defaultEvent.interfaceId
        val oldInterfaceEvent = uiCallbacks[interfaceName]
        return if (oldInterfaceEvent == null) {
            uiCallbacks[interfaceName] = defaultEvent
            defaultEvent.elementsManager()
        } else {
            // 如果是代理接口，则复用老接口UI
            if (oldInterfaceEvent is BridgeProxyUIEvent) {
                oldInterfaceEvent.defaultPresenter = defaultEvent.defaultPresenter
                oldInterfaceEvent.activityLikeListener = defaultEvent.activityLikeListener
                return oldInterfaceEvent.elementsManager()
            } else {
                // 类型校验不通过，则依然使用新的接口
                uiCallbacks[interfaceName] = defaultEvent
                return defaultEvent.elementsManager()
            }
        }
    }

    /**
     * 显示toast
     */
    fun showToast(message: String) {
        if (message.isEmpty()) {
            return
        }
        showToast(message, "negative")
    }

    /**
     * 显示toast
     */
    fun showToast(message: String, attribute: String = "negative") {
        if (message.isEmpty()) {
            return
        }
        // Throws if "Common.Toast" was never registered; an empty message returns before this
        // lookup, so it cannot throw then.
        getInterfaceEvent("Common.Toast").apply {
            elementsManager().registerElement(ComboElementFactory.baseElement(
                "Common.Toast.Notice",
                { _, _ -> },
                message,
                true,
                ""
            ))
            elementsManager().registerElement(ComboElementFactory.baseElement(
                "Common.Toast.Attribute",
                { _, _ -> },
                attribute,
                true,
                ""
            ))
        }

        uiCallbacks["Common.Toast"]?.showUI()
    }

    /**
     * 显示带loading的toast
     */
    fun showToastWithLoading(message: String) {
        // Unlike showToast, there is no empty-message guard here.
        getInterfaceEvent("Common.LoadingToast").apply {
            elementsManager().registerElement(ComboElementFactory.baseElement(
                "Common.LoadingToast.Notice",
                { _, _ -> },
                message,
                true,
                ""
            ))
        }
        uiCallbacks["Common.LoadingToast"]?.showUI()
    }

    /**
     * 显示带loading的toast
     */
    fun showToastWithLoading(activity: Activity, message: String) {
        getInterfaceEvent("Common.LoadingToast").apply {
            elementsManager().registerElement(ComboElementFactory.baseElement(
                "Common.LoadingToast.Notice",
                { _, _ -> },
                message,
                true,
                ""
            ))
        }
        // Hands the given activity to showUI.
        uiCallbacks["Common.LoadingToast"]?.showUI(activity)
    }

    /**
     * 关闭带loading的toast
     */
    fun closeToastWithLoading() {
        // Does nothing if the id was never registered, whereas the show helpers throw.
        uiCallbacks["Common.LoadingToast"]?.closeUI()
    }

    /**
     * 获取界面事件
     */
    fun getInterfaceEvent(interfaceId: String): AbstractComboUIEvent<out IUILifecycle> {
        return uiCallbacks[interfaceId]
            ?: throw RuntimeException("cannot found registered ui event named: $interfaceId")
    }

}
