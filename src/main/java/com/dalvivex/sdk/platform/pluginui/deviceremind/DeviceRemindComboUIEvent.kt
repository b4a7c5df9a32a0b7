/*
 * Builds the remote-device alert for the "Login.OverseaDeviceAlert" event by registering a
 * message, a device list and four buttons as combo elements, each button forwarding its click to a
 * DeviceRemindPluginPresenter. The companion picks the presenter: the registered event's own one
 * when that event extends this class, otherwise a shared fallback. prepareUI reads the device list
 * once, when it runs, so later changes to the presenter's list are not reflected in the registered
 * element.
 */
package com.dalvivex.sdk.platform.pluginui.deviceremind

import android.os.Bundle

import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig

/**
 * Combo 异地设备提醒 UI 入口。
 */
abstract class DeviceRemindComboUIEvent :
    AbstractComboUIEvent<DeviceRemindPluginPresenter>(
        "Login.OverseaDeviceAlert"
    ) {

    companion object {

        var pendingBundle: Bundle? = null

        /** 未注册本类实现时使用的内置 presenter。 */
        private val uiPluginPresenter: DeviceRemindPluginPresenter by lazy {
            // onCreate runs once, on first access, so the fallback is only created if some lookup
            // actually falls back.
            DeviceRemindPluginPresenter().apply { onCreate() }
        }

        /**
         * 当前注册到 [ReplaceableUIManager] 的 UI 事件实现的 presenter；
         * 若注册的不是本类实现，则使用内置 presenter。
         */
        val presenter: DeviceRemindPluginPresenter
            get() {
                // The lookup repeats on every access, so replacing the registered event changes
                // which presenter is returned.
                val interfaceEvent = ReplaceableUIManager.getInterfaceEvent("Login.OverseaDeviceAlert")
                // Any registered event of another type, or a non-matching result, falls through to
                // the shared fallback.
                return if (interfaceEvent is DeviceRemindComboUIEvent) {
                    interfaceEvent.lifecyclePresenter
                } else {
                    uiPluginPresenter
                }
            }

        /**
         * 填充异地设备提醒弹窗的所有 ComboElement，并注册到元素管理器。
         */
        fun prepareUI() {
            val elements = ReplaceableUIManager.getInterfaceEvent("Login.OverseaDeviceAlert").elementsManager()
            // Captured once, so every handler below uses this same presenter even if the
            // registration changes afterwards.
            val modelPresenter = presenter

            elements.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaDeviceAlert.Message",
                    { _, _ -> },
                    OSTools.getString("other_device_title") + "\n" + OSTools.getString("other_device_suggest"),
                    true,
                    null
                )
            )

            val deviceListElement = ComboElementFactory.baseElement(
                "Login.OverseaDeviceAlert.DeviceList",
                { _, _ -> },
                modelPresenter.getDeviceList(),
                true,
                null
            )
            // Unlike the other elements, the list carries presenter data rather than a localized
            // string, and its type is set to 1 before registration.
            deviceListElement.type = 1
            elements.registerElement(deviceListElement)

            elements.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaDeviceAlert.LinkEmailButton",
                    { _, _ ->
                        SdkConfig.getInstance().setDeviceRemindShown(true)
                        // The shown flag is set before forwarding, so it is recorded even if the
                        // presenter call does not complete.
                        modelPresenter.pluginBindEmail()
                    },
                    OSTools.getString("bind_email_oversea"),
                    true,
                    null
                )
            )

            elements.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaDeviceAlert.KnowButton",
                    { _, _ ->
                        SdkConfig.getInstance().setDeviceRemindShown(true)
                        modelPresenter.pluginNotRemind()
                    },
                    OSTools.getString("other_device_know"),
                    true,
                    null
                )
            )

            elements.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaDeviceAlert.CloseButton",
                    { _, _ ->
                        SdkConfig.getInstance().setDeviceRemindShown(true)
                        // The close button has an empty label but still marks the reminder as
                        // shown.
                        modelPresenter.pluginOnClose()
                    },
                    "",
                    true,
                    null
                )
            )

            // The back button is the only one that does not set the shown flag.
            elements.registerElement(
                ComboElementFactory.baseElement(
                    "Login.OverseaDeviceAlert.BackButton",
                    { _, _ -> modelPresenter.pluginOnBack() },
                    "",
                    true,
                    null
                )
            )
        }
    }

    /** 事件生命周期 presenter。 */
    override val lifecyclePresenter: DeviceRemindPluginPresenter by lazy {
        // Each instance owns a separate presenter, distinct from the companion's fallback.
        DeviceRemindPluginPresenter().apply { onCreate() }
    }
}
