package com.landaRen.sdk.inner.impl.proxy

import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.inner.api.AccessInfo
import com.landaRen.sdk.inner.api.IConfigInnerInterface
import com.landaRen.sdk.inner.impl.LinkInnerOpenABTestConfig
import com.landaRen.sdk.inner.impl.LinkInnerOpenBlockDeviceConfig
import com.landaRen.sdk.inner.impl.LinkInnerOpenMemoryConfig
import com.landaRen.sdk.inner.impl.abtract.AbstractInnerLinkOpenConfig
import com.landaRen.support.utils.PreferenceTools

/**
 * The inner-open rules together: the device block list applies to everyone; the memory limit
 * applies to the devices that the A/B test puts in its group, and is fetched once the A/B test
 * says so.
 */
class LinkInnerOpenConfigProxy {

    private val store = object : IConfigInnerInterface {
        override fun save(configName: String, value: String) {
            PreferenceTools.saveString(ComboApplication.getContext(), KEY_PREFIX + configName, value)
        }

        override fun load(configName: String): String =
            PreferenceTools.getString(ComboApplication.getContext(), KEY_PREFIX + configName) ?: ""
    }

    private val configs: Map<String, AbstractInnerLinkOpenConfig> = linkedMapOf(
        BLOCK_DEVICE to LinkInnerOpenBlockDeviceConfig(BLOCK_DEVICE, store),
        AB_TEST to LinkInnerOpenABTestConfig(AB_TEST, store),
        MEMORY_LIMIT to LinkInnerOpenMemoryConfig(MEMORY_LIMIT, store)
    )

    fun request() {
        requestConfig(BLOCK_DEVICE)
        requestConfig(AB_TEST)
    }

    fun requestConfig(type: String) {
        configs[type]?.request { config ->
            if (config.configName == AB_TEST && config.needNotify()) {
                requestConfig(MEMORY_LIMIT)
            }
        }
    }

    fun access(accessInfo: AccessInfo): Boolean {
        if (!accessOne(BLOCK_DEVICE, accessInfo)) {
            return false
        }
        return !accessOne(AB_TEST, accessInfo) || accessOne(MEMORY_LIMIT, accessInfo)
    }

    /** An unknown type has no rule and lets the page through. */
    fun accessOne(type: String, accessInfo: AccessInfo): Boolean =
        configs[type]?.access(accessInfo) ?: true

    companion object {
        const val BLOCK_DEVICE = "block_device"
        const val AB_TEST = "ab_test"
        const val MEMORY_LIMIT = "memory_limit"
        private const val KEY_PREFIX = "webview_inner_open_"
    }
}
